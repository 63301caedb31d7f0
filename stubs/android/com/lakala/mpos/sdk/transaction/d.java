/*
 * Stand-in for the Lakala card reader SDK, which can't be had here: the transaction manager,
 * a plain reader in memory. Its card and the card's balance in cents are settings: the system
 * properties lakala.card and lakala.balance. Written from MposActivity's calls, not from the SDK.
 */
package com.lakala.mpos.sdk.transaction;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class d {
	private static d instance;

	private c callback;
	private boolean signedIn;
	private boolean active;
	private int batch;
	private int voucher;
	private final String card = System.getProperty("lakala.card", "6222020200112233445");
	private long balance = Long.parseLong(System.getProperty("lakala.balance", "1000000"));
	/** trades made and not revoked */
	private final List<b> trades = new ArrayList<b>();

	public static synchronized d getInstance() {
		if (instance == null) {
			instance = new d();
		}
		return instance;
	}

	public void setCallback(c callback) {
		this.callback = callback;
	}

	/** sign-in; refuses missing parameters, activates the reader the first time */
	public synchronized void auth(Context context, a param) {
		signedIn = false;
		for (String value : new String[] { param.appId, param.appKey, param.lklMposUserName, param.merchantNum, param.lklMposPwd }) {
			if (value == null || value.isEmpty()) {
				callback.onError("A1", "签到参数缺失");
				return;
			}
		}
		if (!active) {
			callback.onWaitForActive();
			active = true;
			callback.onActiveSuccess();
		}
		signedIn = true;
		batch++;
	}

	public void btDiscover(int seconds) {
		if (signedIn) {
			callback.onDeviceReady();
		} else {
			callback.onError("D1", "刷卡器未签到");
		}
	}

	public void stopDiscover() {
	}

	public synchronized void consume(String curType, String amount, String orderNo, String mac) {
		long cents = Long.parseLong(amount);
		if (!read(mac, true)) {
			return;
		}
		if (cents <= 0 || cents > balance) {
			callback.onError("51", "余额不足");
			return;
		}
		callback.onNetConnecting();
		balance -= cents;
		b trade = trade(card, amount);
		trades.add(trade);
		callback.onTradeSuccess(trade);
	}

	/** undoes a trade this reader made: same voucher, batch and amount */
	public synchronized void consumeRevocation(String voucherNo, String batchNo, String amount, String orderNo,
			String managerPassword, String mac) {
		if (!read(mac, false)) {
			return;
		}
		for (b made : trades) {
			if (made.billno.equals(voucherNo) && made.batchno.equals(batchNo) && made.stdtrnsamt.equals(amount)) {
				callback.onNetConnecting();
				trades.remove(made);
				balance += Long.parseLong(amount);
				callback.onTradeSuccess(trade(made.stdpriacc, amount));
				return;
			}
		}
		callback.onError("25", "原交易不存在");
	}

	public synchronized void balanceInquiry(String mac, String orderNo) {
		if (read(mac, true)) {
			callback.onNetConnecting();
			callback.onBalance(card, BigDecimal.valueOf(balance, 2).toPlainString());
		}
	}

	public synchronized void deviceDeactive(String user, String password, String phone, String mac) {
		callback.onWaitForActiveConfirm();
		active = false;
		signedIn = false;
	}

	/** the signature screen; it returns the signature as bmpData with result code 0 */
	public void elecSignature(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SignatureActivity.class), requestCode);
	}

	private boolean read(String mac, boolean pin) {
		if (!signedIn) {
			callback.onError("D1", "刷卡器未签到");
			return false;
		}
		callback.onDeviceConnecting();
		callback.onSwiping();
		if (pin) {
			callback.onPinInput();
		}
		return true;
	}

	private b trade(String account, String amount) {
		b trade = new b();
		trade.billno = String.format("%06d", ++voucher);
		trade.batchno = String.format("%06d", batch);
		trade.stdpriacc = account;
		trade.stdtrnsamt = amount;
		trade.trntime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return trade;
	}
}
