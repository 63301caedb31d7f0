/*
 * Refund dialog listener: confirm calls revokeOrder with the store's manager password; cancel sets
 * UPAY_CANCELED_BY_USER before finishing, so the caller sees a cancel.
 */
package cn.brisatix.upay.mobile;

import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.dialog.DialogListener;

/**
 * 退款密码验证通过后退款, 取消则结束界面
 */
class RevokeVerifyCallback implements DialogListener {
	final BaseMposActivity activity;

	RevokeVerifyCallback(BaseMposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPosClick() {
		activity.revokeOrder(activity.store.getBrisatix_manager_password());
	}

	@Override
	public void onNegClick() {
		activity.setResult(MsgInfo.UPAY_CANCELED_BY_USER);
		activity.finish();
	}
}
