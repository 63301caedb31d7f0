/*
 * Reads order_sn from a reply's data text; parseHttpResultData gives null when data is missing,
 * not JSON, or lacks order_sn.
 */
package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 服务器生成的订单(拉卡拉刷卡前先生成订单号)
 */
public class OrderInfo {
	private String order_sn;

	/** 无法解析时返回null */
	public static OrderInfo parseHttpResultData(HttpResult result) {
		try {
			OrderInfo info = new OrderInfo();
			info.order_sn = new JSONObject(result.getData()).getString("order_sn");
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrder_sn() {
		return order_sn;
	}
}
