/*
 * Revoke password listener for the card screen: confirm starts the transaction thread with the
 * message code given at construction, and cancel reports UPAY_CANCELED_BY_USER and finishes.
 */
package cn.brisatix.upay.mpos;

import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.dialog.DialogListener;

/**
 * 撤销密码验证通过后开始交易, 取消则结束界面
 */
class PasswordCallback implements DialogListener {
	final MposActivity activity;
	final int what;

	PasswordCallback(MposActivity activity, int what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void onPosClick() {
		activity.startTransactionThread(what);
	}

	@Override
	public void onNegClick() {
		activity.setResult(MsgInfo.UPAY_CANCELED_BY_USER);
		activity.finish();
	}
}
