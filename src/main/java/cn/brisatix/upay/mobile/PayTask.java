/*
 * Sends one scanned payment code off the main thread and hands the server's answer back to the
 * activity. doInBackground calls fetchPayResult on a worker thread. That method picks WeChat or
 * Alipay from the activity's scanType and reads store, amount and subject directly from the
 * activity fields. onPostExecute runs on the main thread and passes the result to handleResult.
 * That method forwards a 10000-coded result to handleOrderResult and shows an error for anything
 * else.
 */
package cn.brisatix.upay.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.network.ApiClient;

/**
 * 支付异步网络请求
 */
class PayTask extends AsyncTask<String, Void, HttpResult> {
	final BaseMposActivity activity;

	PayTask(BaseMposActivity activity) {
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		return fetchPayResult(params);
	}

	/**
	 * execute must be given at least one code, or params[0] throws; surrounding spaces are trimmed
	 * off the code before sending.
	 */
	protected HttpResult fetchPayResult(String... params) {
		switch (activity.scanType) {
		case WECHAT:
			return ApiClient.weChatPay(activity.store.getBrisatix_store_id(),
                    activity.store.getBrisatix_appid(), activity.store.getBrisatix_appkey(),
                    activity.amount, params[0].trim(),
                    TextUtils.isEmpty(activity.subject) ? "默认商品"
                            : activity.subject, "1");
		case ALIPAY:
			return ApiClient.alipay(activity.store.getBrisatix_store_id(),
                    activity.store.getBrisatix_appid(),
                    activity.store.getBrisatix_appkey(), activity.amount,
                    params[0].trim(),
                    TextUtils.isEmpty(activity.subject) ? "默认商品"
                            : activity.subject, "1");
		default:
			break;
		}
		// Any other scan type yields null, which handleResult reports as a network error.
		return null;
	}

	@Override
	protected void onPostExecute(HttpResult httpResult) {
		super.onPostExecute(httpResult);
		handleResult(httpResult);
		
	}

	protected void handleResult(HttpResult httpResult) {
		if (null != httpResult) {
			//1.请求结果正确得到订单并有code和data返回
			if (httpResult.getCode() == 10000) {
				activity.handleOrderResult(httpResult);
			} else {
				//显示错误信息
				activity.showError(httpResult.getMsg(), "");
			}
		} else {
			// A null result, whether from a failed call or an unmatched scan type, shows the same
			// network-error text.
			activity.showError("付款失败:\n网络错误", "");
		}
	}

}
