/*
 * Reads the payer's openid from a WeChat order's order_pay_detail; parseStr returns null when the
 * text is not JSON or has no openid.
 */
package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 微信订单的付款详情(order_pay_detail)
 */
public class WeChatPayDetail {
	private String openid;

	/** 无法解析时返回null */
	public static WeChatPayDetail parseStr(String detail) {
		try {
			WeChatPayDetail payDetail = new WeChatPayDetail();
			payDetail.openid = new JSONObject(detail).getString("openid");
			return payDetail;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOpenid() {
		return openid;
	}
}
