/*
 * Fills a new b from order_pay_detail JSON. Keys absent from the JSON set their field to null, and
 * if the text does not parse, the b comes back as constructed.
 */
package cn.brisatix.upay.util;

import org.json.JSONObject;

import com.lakala.mpos.sdk.transaction.b;

/**
 * 解析拉卡拉订单的付款详情(order_pay_detail): 凭证号, 卡号, 金额
 */
public final class TradeParser {

	/** 无法解析的字段为null */
	public static b parseTrade(String orderPayDetail) {
		b trade = new b();
		try {
			JSONObject json = new JSONObject(orderPayDetail);
			trade.billno = json.optString("billno", null);
			trade.stdpriacc = json.optString("stdpriacc", null);
			trade.stdtrnsamt = json.optString("stdtrnsamt", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trade;
	}
}
