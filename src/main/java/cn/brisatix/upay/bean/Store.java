/*
 * Store settings and credentials returned by verification; being Serializable, a Store can be put
 * in an Intent extra. parseStore reads each key with a null fallback, so a missing key leaves just
 * that field null and the rest still parse. Only text that is not a JSON object makes it return
 * null.
 */
package cn.brisatix.upay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商户信息, 由服务器验证后返回; 缺少的字段为null
 */
public class Store implements Serializable {
	private String store_name;
	/**
	 * OrderQueryThread sends this, brisatix_appid and brisatix_appkey as storeId, appId and sign
	 * on each order query.
	 */
	private String brisatix_store_id;
	private String brisatix_appid;
	private String brisatix_appkey;
	/**
	 * RevokeVerifyCallback passes this to revokeOrder once the refund password dialog confirms.
	 */
	private String brisatix_manager_password;
	private String lkl_appid;
	private String lkl_appkey;
	private String lkl_mpos_username;
	private String lkl_merchant_name;
	private String lkl_mpos_password;
	private String lkl_manager_password;

	public static Store parseStore(String data) {
		try {
			JSONObject json = new JSONObject(data);
			Store store = new Store();
			store.store_name = json.optString("store_name", null);
			store.brisatix_store_id = json.optString("brisatix_store_id", null);
			store.brisatix_appid = json.optString("brisatix_appid", null);
			store.brisatix_appkey = json.optString("brisatix_appkey", null);
			store.brisatix_manager_password = json.optString("brisatix_manager_password", null);
			store.lkl_appid = json.optString("lkl_appid", null);
			store.lkl_appkey = json.optString("lkl_appkey", null);
			store.lkl_mpos_username = json.optString("lkl_mpos_username", null);
			store.lkl_merchant_name = json.optString("lkl_merchant_name", null);
			store.lkl_mpos_password = json.optString("lkl_mpos_password", null);
			store.lkl_manager_password = json.optString("lkl_manager_password", null);
			return store;
		} catch (Exception e) {
			return null;
		}
	}

	public String getStore_name() {
		return store_name;
	}
	public String getBrisatix_store_id() {
		return brisatix_store_id;
	}
	public String getBrisatix_appid() {
		return brisatix_appid;
	}
	public String getBrisatix_appkey() {
		return brisatix_appkey;
	}
	public String getBrisatix_manager_password() {
		return brisatix_manager_password;
	}
	public String getLkl_appid() {
		return lkl_appid;
	}
	public String getLkl_appkey() {
		return lkl_appkey;
	}
	public String getLkl_mpos_username() {
		return lkl_mpos_username;
	}
	public String getLkl_merchant_name() {
		return lkl_merchant_name;
	}
	public String getLkl_mpos_password() {
		return lkl_mpos_password;
	}
	public String getLkl_manager_password() {
		return lkl_manager_password;
	}
}
