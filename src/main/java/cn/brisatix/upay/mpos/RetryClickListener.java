/*
 * Calls sendTransactionMessage, the same entry onDeviceReady uses, so a retry starts the current
 * trade type again.
 */
package cn.brisatix.upay.mpos;

import android.view.View;

/**
 * 出错或查询余额后, 重新执行当前类型的交易
 */
class RetryClickListener implements View.OnClickListener {
	final MposActivity activity;

	RetryClickListener(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendTransactionMessage();
	}
}
