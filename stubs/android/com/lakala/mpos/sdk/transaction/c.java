/*
 * Stand-in for the Lakala card reader SDK, which can't be had here: the callback through which
 * the reader reports. Written from its callers, not from the SDK.
 */
package com.lakala.mpos.sdk.transaction;

public interface c {
	/** signed in and the reader found */
	void onDeviceReady();

	void onSwiping();

	void onPinInput();

	void onNetConnecting();

	void onDeviceConnecting();

	void onWaitForActive();

	void onActiveSuccess();

	void onWaitForActiveConfirm();

	/** a consume or a revocation is done */
	void onTradeSuccess(b trade);

	void onBalance(String account, String balance);

	void onError(String code, String msg);
}
