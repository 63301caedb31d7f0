/*
 * Runs activity.runTransaction(what) on its own thread, off the thread that created it.
 */
package cn.brisatix.upay.mpos;

/**
 * 在子线程中执行刷卡器交易
 */
class TransactionThread extends Thread {
	final MposActivity activity;
	final int what;

	TransactionThread(MposActivity activity, int what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void run() {
		activity.runTransaction(what);
	}
}
