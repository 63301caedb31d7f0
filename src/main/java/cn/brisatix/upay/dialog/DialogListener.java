package cn.brisatix.upay.dialog;

/**
 * 对话框按钮的监听: 右按钮 onPosClick, 左按钮 onNegClick
 */
public interface DialogListener {
	void onPosClick();

	void onNegClick();
}
