/*
 * Parses a server order from its data text; order_sn and status are required, so parse returns
 * null if either is missing or the text is not JSON, while the other fields default to 0 or an
 * empty string.
 */
package cn.brisatix.upay.bean;

import org.json.JSONObject;

/**
 * 服务器返回的订单. status: 0 等待付款, 1 已付款, 2 已退款, 404 已关闭
 */
public class OrderResult {
	private String order_sn;
	private long total_fee;
	private String ctime;
	private int status;
	private String pay_way;
	private String order_pay_detail;

	/** 无法解析时返回null */
	public static OrderResult parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			OrderResult order = new OrderResult();
			order.order_sn = json.getString("order_sn");
			order.total_fee = json.optLong("total_fee");
			order.ctime = json.optString("ctime");
			// OrderQueryThread stops polling on 1 or 404 and keeps waiting on any other value.
			order.status = json.getInt("status");
			order.pay_way = json.optString("pay_way");
			order.order_pay_detail = json.optString("order_pay_detail");
			return order;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrder_sn() {
		return order_sn;
	}
	public long getTotal_fee() {
		return total_fee;
	}
	public String getCtime() {
		return ctime;
	}
	public int getStatus() {
		return status;
	}
	public String getPay_way() {
		return pay_way;
	}
	public String getOrder_pay_detail() {
		return order_pay_detail;
	}
}
