/*
 * Wraps a server reply; the constructor throws JSONException when the text is not a JSON object or
 * lacks an integer code.
 */
package cn.brisatix.upay.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回: {"code":10000,"msg":"...","data":{...}}, 10000为成功
 */
public class HttpResult {
	private int code;
	private String msg;
	private String data;

	public HttpResult(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		code = object.getInt("code");
		msg = object.optString("msg");
		// Missing or JSON null data becomes null; otherwise its JSON text is kept for the bean
		// parsers.
		data = object.isNull("data") ? null : object.get("data").toString();
	}

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	/** data的JSON文本, 没有时为null */
	public String getData() {
		return data;
	}
}
