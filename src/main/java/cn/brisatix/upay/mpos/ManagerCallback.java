/*
 * Receives the reader's callbacks and hands them to MposActivity. Progress callbacks post empty
 * messages with matching MsgInfo codes to activity.handler, while the balance and error callbacks
 * put their strings in the message bundle. onDeviceReady instead calls sendTransactionMessage
 * directly, the same entry RetryClickListener uses. onTradeSuccess stores the trade fields in
 * activity.resultData and calls setResultData, and only then posts MESSAGE_CONSUME_SUCCESS, so the
 * handler finds the data ready.
 */
package cn.brisatix.upay.mpos;

import java.util.HashMap;
import java.util.Map;

import android.os.Message;

import com.lakala.mpos.sdk.transaction.b;
import com.lakala.mpos.sdk.transaction.c;

import cn.brisatix.upay.bean.MsgInfo;

/**
 * 把刷卡器的回调转为 MposActivity.handleMessage 处理的消息
 */
class ManagerCallback implements c {
	final MposActivity activity;

	ManagerCallback(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceReady() {
		activity.sendTransactionMessage();
	}

	@Override
	public void onSwiping() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_SWIPER);
	}

	@Override
	public void onPinInput() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_PIN_INPUTE);
	}

	@Override
	public void onNetConnecting() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_NET_CONNECTING);
	}

	@Override
	public void onDeviceConnecting() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_DEVICE_CONNECTING);
	}

	@Override
	public void onWaitForActive() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_WAITFOR_ACTIVE);
	}

	@Override
	public void onActiveSuccess() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_ACTIVE_SUCCESS);
	}

	@Override
	public void onWaitForActiveConfirm() {
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_STATE_WAITFOR_ACTIVE_CONFIRM);
	}

	/** 消费或撤销完成: 设置返回数据, 然后签名 */
	@Override
	public void onTradeSuccess(b trade) {
		Map<String, String> data = new HashMap<String, String>();
		// The keys match what SignatureDialog reads; stdpriacc, trntime, batchno and billno are
		// copied from the trade as they are.
		data.put("account", trade.stdpriacc);
		data.put("time", trade.trntime);
		data.put("batch_no", trade.batchno);
		data.put("voucher_no", trade.billno);
		activity.resultData = data;
		activity.setResultData();
		activity.handler.sendEmptyMessage(MsgInfo.MESSAGE_CONSUME_SUCCESS);
	}

	@Override
	public void onBalance(String account, String balance) {
		Message message = activity.handler.obtainMessage(MsgInfo.MESSAGE_BALANCE_INQUIRY_SUCCESS);
		message.getData().putString(MsgInfo.ARG_ACCOUNT, account);
		// The balance key is the literal "balance", not a MsgInfo constant, so the handler must
		// read that same string.
		message.getData().putString("balance", balance);
		message.sendToTarget();
	}

	@Override
	public void onError(String code, String msg) {
		Message message = activity.handler.obtainMessage(MsgInfo.MESSAGE_STATE_ERROR);
		// Code and message stay strings; CardTest expects code 25 to show as "错误码:25".
		message.getData().putString(MsgInfo.ARG_TRAN_ERROR_CODE, code);
		message.getData().putString(MsgInfo.ARG_TRAN_ERROR_MSG, msg);
		message.sendToTarget();
	}
}
