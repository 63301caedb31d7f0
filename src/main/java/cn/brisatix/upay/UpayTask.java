/*
 * Entry point for the calling app. It starts MainActivity from an OrderInfo and receives the
 * outcome through a local broadcast. The constructor registers the receiver at once, so the task
 * must exist before the flow it observes, and it unregisters after the first result, so each
 * checkout or revoke needs a new UpayTask. checkout and revoke only stamp the ExecuteType before
 * going through execute, which stores the callback the receiver later reads. queryOrder skips the
 * screen and the broadcast and runs OrderQueryThread instead.
 */
package cn.brisatix.upay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

public class UpayTask{
	
	/**
	 * Serves as the Context for LocalBroadcastManager and for starting MainActivity. Unregistering
	 * uses this same instance.
	 */
	private Activity activity;
	//主要用于获取交易结果
	private BroadcastReceiver resultReceiver;
	
	/**
	 * Package-private so UpayResultReceiver can read it. Each execute call replaces it, so only
	 * the latest callback gets the result.
	 */
	UpayCallBack callback;
	
	public UpayTask(Activity activity){
		this.activity = activity;
		resultReceiver = new UpayResultReceiver(this);
		registerResultReceiver(activity);
	}
	
	/**
	 * 监听onActivityResult的广播 解析返回的data
	 * 再回调给合作方
	 */
	private void registerResultReceiver(Activity activity) {
		IntentFilter filter = new IntentFilter("cn.brisatix.upay.fengshou");
		// Registered in this process alone, so no other app's broadcast reaches it.
		LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver, filter);
	}
	/**
	 * Missing string extras become "", and a missing amount or state becomes -1. A non-empty
	 * payMethod must be the exact name of a PayMethod constant, such as UPAY_ALIPAY, for valueOf
	 * to accept it.
	 */
	UpayResult parseResult(Intent intent){
		UpayResult result = new UpayResult();
		//解析返回的结果
		String orderId;
		if(intent.hasExtra("orderId")){
			orderId = intent.getStringExtra("orderId");
		}else{
			orderId = "";
		}
		long amount = intent.getLongExtra("amount", -1);
		
		String cardNo;
				
		if(intent.hasExtra("account")){
			cardNo = intent.getStringExtra("account");
		}else{
			cardNo = "";
		}
		String time;
		
		if(intent.hasExtra("time")){
			time = intent.getStringExtra("time");
		}else{
			time = "";
		}
		
		int state = intent.getIntExtra("state", -1);
		
		//批次号(银行卡)
		String batchNo;
		
		if(intent.hasExtra("batchNo")){
			batchNo = intent.getStringExtra("batchNo");
		}else{
			batchNo = "";
		}
		
		//凭证号(银行卡)
		String voucherNo;
		if(intent.hasExtra("voucherNo")){
			voucherNo = intent.getStringExtra("voucherNo");
		}else{
			voucherNo = "";
		}
		
		String payMethod;
		if(intent.hasExtra("payMethod")){
			payMethod = intent.getStringExtra("payMethod");
		}else{
			payMethod = "";
		}
		
		PayMethod method = TextUtils.isEmpty(payMethod) ? null : PayMethod.valueOf(payMethod);
		
		result.setOrderId(orderId);    //订单号
		result.setAmount(amount);      //金额
		result.setAccount(cardNo);     //银行卡号
		result.setTime(time);          //时间
		result.setState(state);        //状态
		result.setBatchNo(batchNo);    //批次号
		result.setVoucherNo(voucherNo);   //凭证号
		result.setPayMethod(method);   //支付类型: 支付宝,微信,拉卡拉
		return result;
	}

	final void unregisterResultReceiver(){
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
	}
	
	/**
	 * 启动付款流程
	 * @param orderInfo
	 * @param callBack
	 */
	public void checkout(OrderInfo orderInfo,UpayCallBack callBack){
		orderInfo.setExecuteType(ExecuteType.CHECKOUT);
		execute(orderInfo, callBack);
	}
	/**
	 * 启动撤销流程
	 * @param orderInfo
	 * @param callBack
	 */
	public void revoke(OrderInfo orderInfo,UpayCallBack callBack){
		orderInfo.setExecuteType(ExecuteType.REVOKE);
		execute(orderInfo, callBack);
	}
	/**
	 * 根据orderInfo的不同启动不同的方法
	 * @param orderInfo
	 * @param callBack
	 */
	public void execute(OrderInfo orderInfo,UpayCallBack callBack){

		this.callback = callBack;
	
		// An ExecuteType other than CHECKOUT or REVOKE starts nothing but still replaces the
		// callback.
		ExecuteType type = orderInfo.getExecuteType();
		switch (type) {
		case CHECKOUT:
			launchCheckout(orderInfo);
			break;
		case REVOKE:
			launchRevoke(orderInfo);
			break;
		default:
			break;
		}
	}
	/**
	 * 启动支付流程
	 * @param orderInfo
	 */
	private void launchCheckout(OrderInfo orderInfo) {
		// The CASHIER action and category "checkout" are what MainActivity.parseIntent requires.
		// payMethod is added only when set, as the enum name, and its presence makes MainActivity
		// skip the menu.
		Intent intent = new Intent(activity,MainActivity.class);
		intent.setAction("cn.brisatix.upay.CASHIER");
		intent.putExtra("category", "checkout");
		intent.putExtra("storeId", orderInfo.getMerchantId());

		intent.putExtra("appId", orderInfo.getAppId());
		intent.putExtra("sign", orderInfo.getSign());
		intent.putExtra("operId", orderInfo.getOperId());
		intent.putExtra("subject", orderInfo.getSubject());
		intent.putExtra("amount", orderInfo.getAmount());
		intent.putExtra("curType", orderInfo.getCurType());
		if(null != orderInfo.getPayMethod()){
			intent.putExtra("payMethod", orderInfo.getPayMethod().name());
		}
		activity.startActivity(intent);
	}
	/**
	 * 启动撤销流程
	 * @param orderInfo
	 */
	private void launchRevoke(OrderInfo orderInfo) {
		// payMethod is sent as lowercase names for MainActivity.handleRevoke. Any value other than
		// UPAY_LAKALA or UPAY_ALIPAY, including null, becomes "wechat". Only the MPOS revoke gets
		// batchNo, voucherNo and a fixed curType of "156".
		Intent intent = new Intent(activity,MainActivity.class);
		intent.setAction("cn.brisatix.upay.CASHIER");
		intent.putExtra("category", "revoke");
		intent.putExtra("orderId", orderInfo.getTransactionId());
		
		PayMethod payMethod = orderInfo.getPayMethod();
		if(payMethod == PayMethod.UPAY_LAKALA){
			intent.putExtra("payMethod", "lakala");
			intent.putExtra("curType", "156");
			intent.putExtra("batchNo", orderInfo.getBatchNo());
			intent.putExtra("voucherNo", orderInfo.getVoucherNo());
		}else if(payMethod == PayMethod.UPAY_ALIPAY){
			intent.putExtra("payMethod", "alipay");
		}else {
			intent.putExtra("payMethod", "wechat");
		}
		intent.putExtra("time", orderInfo.getTime());
		
		intent.putExtra("storeId", orderInfo.getMerchantId());

		intent.putExtra("appId", orderInfo.getAppId());
		intent.putExtra("sign", orderInfo.getSign());
		intent.putExtra("operId", orderInfo.getOperId());
		intent.putExtra("subject", orderInfo.getSubject());
		intent.putExtra("amount", orderInfo.getAmount());
		activity.startActivity(intent);
	}
	
	/**
	 * Static and independent of the receiver; the callback runs on the new thread.
	 */
	public static void queryOrder(OrderInfo orderInfo,UpayCallBack callBack){
		new OrderQueryThread(orderInfo, callBack).start();
	}
	
	
}
