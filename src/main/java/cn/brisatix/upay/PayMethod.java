package cn.brisatix.upay;

/**
 * 支付方式: 拉卡拉刷卡, 支付宝, 微信
 */
public enum PayMethod {
	UPAY_LAKALA, UPAY_ALIPAY, UPAY_WEIXIN
}
