/*
 * Only finishes the activity, with no setResult call of its own, so the caller gets whatever
 * result was set before the click.
 */
package cn.brisatix.upay.mobile;

import android.view.View;

/**
 * 结果或错误下方的按钮: 结束界面, 保留之前设置的结果
 */
class ErrorButtonClickListener implements View.OnClickListener {
	final BaseMposActivity activity;

	ErrorButtonClickListener(BaseMposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
