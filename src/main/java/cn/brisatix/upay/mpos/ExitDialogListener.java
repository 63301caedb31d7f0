/*
 * Finishes the given MposActivity when a dialog's negative button is clicked; MposActivity
 * attaches it to the signature dialog.
 */
package cn.brisatix.upay.mpos;

import cn.brisatix.upay.dialog.DialogListener;

class ExitDialogListener implements DialogListener {
	final MposActivity activity;

	ExitDialogListener(MposActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPosClick() {

	}

	@Override
	public void onNegClick() {
		activity.finish();
	}
}
