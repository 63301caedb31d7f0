/*
 * Stand-in for the upay server, which can't be had here: a small working HTTP server (form fields
 * in, JSON out: {"code":10000,"msg":"...","data":{...}}, 10000 = success). Stores and settings come
 * from a data file (stubs/server/upay-data.properties), orders are held in memory. It verifies a
 * store's key (the sign), creates scan and Lakala orders, refunds (manager password and order state
 * checked) and answers queries. A scan payment above scan.wait_above cents waits for the payer
 * (status 0) and is settled scan.pay_after_ms later, standing in for the payer's wallet: paid
 * (status 1), or closed (404) when above scan.wallet_balance.
 * Start: java stubs/server/upayserver/UpayServer.java [port, default 8080] [data file]
 */
package upayserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpayServer {
	private static final String[] STORE_FIELDS = { "store_name", "brisatix_appid", "brisatix_appkey",
			"brisatix_manager_password", "lkl_appid", "lkl_appkey", "lkl_mpos_username", "lkl_merchant_name",
			"lkl_mpos_password", "lkl_manager_password" };
	private static final String[] ORDER_FIELDS = { "order_sn", "total_fee", "ctime", "status", "pay_way",
			"order_pay_detail" };

	private final Properties data;
	/** order_sn -> fields; "store" names the store that owns it */
	private final Map<String, Map<String, String>> orders = new HashMap<>();
	private final ScheduledExecutorService payer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "payer");
		thread.setDaemon(true);
		return thread;
	});
	private int counter;

	UpayServer(Properties data) {
		this.data = data;
		for (String key : data.stringPropertyNames()) {
			String[] parts = key.split("\\.", 3);
			if (parts[0].equals("order")) {
				orders.computeIfAbsent(parts[1], sn -> new LinkedHashMap<>(Map.of("order_sn", sn))).put(parts[2], data.getProperty(key));
			}
		}
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		Properties data = new Properties();
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		UpayServer server = new UpayServer(data);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", server::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/upay-data.properties");
		System.out.println("upay server stand-in on http://127.0.0.1:" + http.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String reply;
		synchronized (this) {
			reply = reply(exchange.getRequestURI().getPath(), form);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private String reply(String path, Map<String, String> form) {
		String storeId = form.getOrDefault("storeId", "");
		if (store(storeId, "store_name") == null) {
			return result(20001, "商户不存在", null);
		}
		if (!form.getOrDefault("appId", "").equals(store(storeId, "brisatix_appid"))
				|| !form.getOrDefault("sign", "").equals(store(storeId, "brisatix_appkey"))) {
			return result(20002, "签名错误", null);
		}
		switch (path) {
		case "/store/verify":
			StringBuilder json = new StringBuilder("{\"brisatix_store_id\":" + quote(storeId));
			for (String field : STORE_FIELDS) {
				json.append(',').append(quote(field)).append(':').append(quote(store(storeId, field)));
			}
			return result(10000, "验证成功", json.append('}').toString());
		case "/wechat/pay":
		case "/alipay/pay":
			return pay(storeId, path.substring(1, path.lastIndexOf('/')), form);
		case "/lakala/order":
			return result(10000, "下单成功", json(newOrder(storeId, "lakala", 0, "0", "{}")));
		case "/order/query": {
			Map<String, String> order = find(storeId, form.get("transactionId"));
			order = order != null ? order : find(storeId, form.get("orderId"));
			return order == null ? result(20005, "订单不存在", null) : result(10000, "查询成功", json(order));
		}
		case "/wechat/refund":
		case "/alipay/refund": {
			if (!form.getOrDefault("password", "").equals(store(storeId, "brisatix_manager_password"))) {
				return result(20004, "密码错误", null);
			}
			Map<String, String> order = find(storeId, form.get("orderId"));
			if (order == null || !path.startsWith("/" + order.get("pay_way") + "/")) {
				return result(20005, "订单不存在", null);
			}
			if (!order.get("status").equals("1")) {
				return result(20006, "订单状态不允许退款", null);
			}
			order.put("status", "2");
			return result(10000, "退款成功", json(order));
		}
		default:
			return result(40400, "未知接口", null);
		}
	}

	/** a scan payment: paid at once, or waiting for the payer above scan.wait_above */
	private String pay(String storeId, String way, Map<String, String> form) {
		String code = form.getOrDefault("authCode", "");
		long amount;
		try {
			amount = Long.parseLong(form.getOrDefault("amount", ""));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return result(20003, "金额错误", null);
		}
		if (!code.matches("[0-9]{18}")) {
			return result(20003, "付款码错误", null);
		}
		String detail = way.equals("wechat") ? "{\"openid\":" + quote("o" + code) + "}"
				: "{\"buyer_logon_id\":" + quote(code.substring(0, 3) + "****" + code.substring(14)) + "}";
		String settled = amount > setting("scan.wallet_balance") ? "404" : "1";
		boolean waits = amount > setting("scan.wait_above");
		Map<String, String> order = newOrder(storeId, way, amount, waits ? "0" : settled, detail);
		if (waits) {
			payer.schedule(() -> {
				synchronized (this) {
					order.put("status", settled);
				}
			}, setting("scan.pay_after_ms"), TimeUnit.MILLISECONDS);
		}
		return result(10000, "下单成功", json(order));
	}

	private Map<String, String> newOrder(String storeId, String way, long amount, String status, String detail) {
		Date now = new Date();
		String sn = way.substring(0, 1).toUpperCase() + new SimpleDateFormat("yyyyMMddHHmmss").format(now)
				+ String.format("%04d", ++counter);
		Map<String, String> order = new LinkedHashMap<>();
		order.put("order_sn", sn);
		order.put("total_fee", String.valueOf(amount));
		order.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		order.put("status", status);
		order.put("pay_way", way);
		order.put("order_pay_detail", detail);
		order.put("store", storeId);
		orders.put(sn, order);
		return order;
	}

	private Map<String, String> find(String storeId, String sn) {
		Map<String, String> order = sn == null ? null : orders.get(sn);
		return order != null && storeId.equals(order.get("store")) ? order : null;
	}

	private String store(String storeId, String field) {
		return data.getProperty("store." + storeId + "." + field);
	}

	private long setting(String name) {
		return Long.parseLong(data.getProperty(name));
	}

	/** total_fee and status as numbers, order_pay_detail as the object it holds */
	private static String json(Map<String, String> order) {
		StringBuilder json = new StringBuilder("{");
		for (String field : ORDER_FIELDS) {
			String value = order.get(field);
			json.append(json.length() > 1 ? "," : "").append(quote(field)).append(':')
					.append(field.equals("total_fee") || field.equals("status") || field.equals("order_pay_detail") ? value : quote(value));
		}
		return json.append('}').toString();
	}

	private static String result(int code, String msg, String data) {
		return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + (data == null ? "null" : data) + "}";
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
