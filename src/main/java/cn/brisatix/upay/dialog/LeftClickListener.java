/*
 * Dismisses before calling back, so the listener sees a closed dialog; with no listener set, a
 * click only closes it.
 */
package cn.brisatix.upay.dialog;

import android.view.View;

/**
 * 左按钮: 关闭对话框后回调 onNegClick
 */
class LeftClickListener implements View.OnClickListener {
	final UpayDialog dialog;

	LeftClickListener(UpayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (null != dialog.listener) {
			dialog.listener.onNegClick();
		}
	}
}
