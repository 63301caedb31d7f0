/*
 * Polls the server for activity.orderSn with the store's credentials and reports to
 * activity.handler. Status 1 posts ALIPAY_STATE_PAY_SUCCESS carrying the HttpResult, and 404 posts
 * PAY_STATE_CLOSED. A failed, non-10000 or unparsable reply is treated like any other status and
 * waits for the next round. After MAX_TRIES rounds it posts PAY_STATE_TIMEOUT.
 */
package cn.brisatix.upay.mobile;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.network.ApiClient;

/**
 * 轮询等待用户付款的订单, 直到已付款, 已关闭或超时
 */
class OrderQueryThread extends Thread {
	/** 查询间隔(毫秒) */
	static final long INTERVAL = 2000;
	/** 最多查询次数 */
	static final int MAX_TRIES = 30;

	final BaseMposActivity activity;

	OrderQueryThread(BaseMposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 30 rounds of 2000 ms give about 60 s of sleep before the timeout, plus the time the
		// requests take.
		for (int i = 0; i < MAX_TRIES; i++) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt ends polling with no message at all.
				return;
			}
			HttpResult httpResult = ApiClient.queryOrderById(activity.store.getBrisatix_store_id(),
					activity.store.getBrisatix_appid(), activity.store.getBrisatix_appkey(), activity.orderSn, "");
			OrderResult order = null == httpResult || httpResult.getCode() != 10000 ? null
					: OrderResult.parse(httpResult.getData());
			if (null == order) {
				continue;
			}
			if (order.getStatus() == 1) {
				activity.handler.obtainMessage(MsgInfo.ALIPAY_STATE_PAY_SUCCESS, httpResult).sendToTarget();
				return;
			}
			if (order.getStatus() == 404) {
				activity.handler.sendEmptyMessage(MsgInfo.PAY_STATE_CLOSED);
				return;
			}
		}
		activity.handler.sendEmptyMessage(MsgInfo.PAY_STATE_TIMEOUT);
	}
}
