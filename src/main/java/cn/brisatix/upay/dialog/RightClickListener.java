/*
 * Dismisses the dialog first, then calls onPosClick; when no listener is set the click only closes
 * the dialog.
 */
package cn.brisatix.upay.dialog;

import android.view.View;

/**
 * 右按钮: 关闭对话框后回调 onPosClick
 */
class RightClickListener implements View.OnClickListener {
	final UpayDialog dialog;

	RightClickListener(UpayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (null != dialog.listener) {
			dialog.listener.onPosClick();
		}
	}
}
