/*
 * Which wallet a scan screen serves; AlipayActivity reports ALIPAY.
 */
package cn.brisatix.upay.mobile;

/**
 * 扫码类型
 */
enum ScanType {
	WECHAT, ALIPAY
}
