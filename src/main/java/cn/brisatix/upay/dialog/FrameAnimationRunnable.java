/*
 * Runnable that starts the frame animation only if its dialog is still showing when it runs, so a
 * dialog already dismissed is left without animation.
 */
package cn.brisatix.upay.dialog;

import android.graphics.drawable.AnimationDrawable;

/**
 * 进度样式: 对话框显示后启动帧动画
 */
class FrameAnimationRunnable implements Runnable {
	final UpayDialog dialog;
	final AnimationDrawable animation;

	FrameAnimationRunnable(UpayDialog dialog, AnimationDrawable animation) {
		this.dialog = dialog;
		this.animation = animation;
	}

	@Override
	public void run() {
		if (dialog.isShowing()) {
			animation.start();
		}
	}
}
