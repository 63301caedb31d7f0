/*
 * Every call builds a URL-encoded form, posts it to server() plus a path, and parses the JSON
 * reply into HttpResult. Synchronous calls go through post, which turns any failure into null, so
 * callers must check for null before reading the code; a reply with a non-10000 code still returns
 * normally. Handler calls go through postAsync, which runs request on a new thread and posts
 * NET_WORK_SUCCESS with the HttpResult or NET_WORK_FAILED with an error string. The pay and refund
 * calls send appKey under the field name sign.
 */
package cn.brisatix.upay.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.os.Handler;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;

/**
 * upay服务器接口: 表单提交, 返回JSON. 服务器地址取系统属性 upay.server.
 * 同步方法在网络或解析失败时返回null; 带Handler的方法在子线程执行, 成功发送200(HttpResult), 失败发送400(错误信息).
 */
public final class ApiClient {

	static String server() {
		// Read on each request, so changing the upay.server property redirects later calls; when
		// it is unset, requests go to local port 8080.
		return System.getProperty("upay.server", "http://127.0.0.1:8080");
	}

	/** 验证商户, data为商户信息 */
	public static HttpResult checkPermissions(String storeId, String appId, String sign) {
		return post("/store/verify", "storeId", storeId, "appId", appId, "sign", sign);
	}

	/** 查询订单, data为订单 */
	public static HttpResult queryOrderById(String storeId, String appId, String sign, String transactionId, String orderId) {
		// OrderQueryThread passes the order_sn as transactionId and an empty orderId.
		return post("/order/query", "storeId", storeId, "appId", appId, "sign", sign,
				"transactionId", transactionId, "orderId", orderId);
	}

	/** 微信付款, data为新订单 */
	public static HttpResult weChatPay(String storeId, String appId, String appKey, long amount, String authCode,
			String subject, String quantity) {
		// The amount goes as decimal cents text, e.g. 2580 becomes "2580".
		return post("/wechat/pay", "storeId", storeId, "appId", appId, "sign", appKey, "amount", String.valueOf(amount),
				"authCode", authCode, "subject", subject, "quantity", quantity);
	}

	/** 支付宝付款, data为新订单 */
	public static HttpResult alipay(String storeId, String appId, String appKey, long amount, String authCode,
			String subject, String quantity) {
		return post("/alipay/pay", "storeId", storeId, "appId", appId, "sign", appKey, "amount", String.valueOf(amount),
				"authCode", authCode, "subject", subject, "quantity", quantity);
	}

	/** 微信退款, data为退款后的订单 */
	public static void weChatRevoke(Context context, String storeId, String appId, String appKey, String password,
			String orderId, long amount, Handler handler) {
		postAsync(handler, "/wechat/refund", "storeId", storeId, "appId", appId, "sign", appKey, "password", password,
				"orderId", orderId, "amount", String.valueOf(amount));
	}

	/** 支付宝退款, data为退款后的订单 */
	public static void alipayRevoke(Context context, String storeId, String appId, String appKey, String password,
			String orderId, Handler handler) {
		postAsync(handler, "/alipay/refund", "storeId", storeId, "appId", appId, "sign", appKey, "password", password,
				"orderId", orderId);
	}

	/** 生成拉卡拉订单, data为新订单 */
	public static void genLakalaOrderInfo(Context context, String storeId, String appId, String appKey, Handler handler) {
		postAsync(handler, "/lakala/order", "storeId", storeId, "appId", appId, "sign", appKey);
	}

	/**
	 * The result message is handled on the handler's own thread, and the caller returns without
	 * waiting for the request.
	 */
	private static void postAsync(final Handler handler, final String path, final String... fields) {
		new Thread() {
			@Override
			public void run() {
				try {
					handler.obtainMessage(MsgInfo.NET_WORK_SUCCESS, request(path, fields)).sendToTarget();
				} catch (Exception e) {
					// This covers network, HTTP error and JSON errors alike.
					handler.obtainMessage(MsgInfo.NET_WORK_FAILED, "网络错误:" + e.getMessage()).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Prints the stack trace and returns null on any failure, including an HTTP error status,
	 * which makes getInputStream throw.
	 */
	private static HttpResult post(String path, String... fields) {
		try {
			return request(path, fields);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** fields为 名称,值,名称,值... */
	private static HttpResult request(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields must come in name, value pairs; ("storeId","s1","sign",null) gives
		// "storeId=s1&sign=".
		for (int i = 0; i < fields.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names are appended as they are; values are UTF-8 URL-encoded, so "a b&c" becomes
			// "a+b%26c".
			form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
		// A timeout throws, so it ends as null from post or as NET_WORK_FAILED from postAsync.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// Closing the output before getInputStream completes the body the server answers.
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return new HttpResult(body.toString("UTF-8"));
		} finally {
			// Runs on success and on failure alike.
			connection.disconnect();
		}
	}
}
