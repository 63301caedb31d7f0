/*
 * Checks the launch intent, waits for the store check, then starts MposActivity, AlipayActivity or
 * WeChatActivity and hands back what that screen returns. onCreate calls parseIntent, which reads
 * the extras and starts VerifyStoreTask. That task fills the shared store field and calls
 * validateStore and handleCategory, so every later launch carries the verified store. The amount,
 * currencyType, subject and externalLaunch fields set during parsing are read again by the start
 * methods and by onActivityResult. All errors go through one reusable dialog, and
 * showErrorThenFinish closes the screen two seconds later.
 */
package cn.brisatix.upay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.MsgInfo.Category;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.dialog.UpayDialog;
import cn.brisatix.upay.mobile.AlipayActivity;
import cn.brisatix.upay.mobile.WeChatActivity;
import cn.brisatix.upay.mpos.MposActivity;
import cn.brisatix.upay.util.BeanFieldUtil;
import cn.brisatix.upay.util.DisplayUtils;
import cn.brisatix.upay.util.ResourceHelper;

/**
 * Screen started by UpayTask with action "cn.brisatix.upay.CASHIER". It verifies the store, routes by
 * "category" to a checkout or revoke screen, and relays that screen's result as a broadcast.
 */
public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * storeId, appId and sign come from the launch intent. verifyStore stops on the first empty
	 * one and otherwise sends all three, in this order, to VerifyStoreTask.
	 */
	private String storeId;
	private String appId;
	private String sign;
	/**
	 * Amount in cents, shown through DisplayUtils.centToString and forwarded unchanged as "amount"
	 * to every payment screen started here.
	 */
	private long amount;
	/**
	 * Replaced by the curType extra on checkout. Of the intents built here, only the MposActivity
	 * ones carry it.
	 */
	private String currencyType = "156";
	
	private EditText amountView;
	
	/**
	 * Holds at most one dialog: showError dismisses the previous one before creating the next, and
	 * onDestroy dismisses it so it does not outlive the activity.
	 */
	private UpayDialog errorDialog;
	private String operId;
	private RelativeLayout mainView;
	/**
	 * Set when the caller picked the payment method or asked for a revoke. A user cancel then
	 * closes this screen instead of leaving the menu up for another choice.
	 */
	private boolean externalLaunch = false;
	private String subject;
	/**
	 * Null until VerifyStoreTask succeeds; then passed as "arg_store" to every payment screen. The
	 * settings click handles the null case.
	 */
	Store store;
	/**
	 * Package-private so VerifyStoreTask can show it during the store check and hide it
	 * afterwards.
	 */
	LinearLayout progressView;
	
	private ResourceHelper resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // ResourceHelper resolves layouts, ids, colours and drawables by name within this package,
        // so every lookup below goes by string name.
        resources = new ResourceHelper(getPackageName());
		setContentView(resources.getLayout("upay_activity_main"));
		// Must run before parseIntent, which writes amountView and may call hideContent on
		// mainView.
		initViews();
		//解析传过来的Intent
		parseIntent();
	}
	
	private void initViews(){
		progressView = findViewById(resources.getId("llProgress"));
		amountView = findViewById(resources.getId("etAmount"));
		mainView = findViewById(resources.getId("mainView"));
		
		findViewById(resources.getId("checkoutMpos")).setOnClickListener(this);
		findViewById(resources.getId("checkoutMobile")).setOnClickListener(this);
		findViewById(resources.getId("checkoutWeChat")).setOnClickListener(this);
		findViewById(resources.getId("checkoutWeChat")).setEnabled(true);
		findViewById(resources.getId("imgWeChat")).setEnabled(true);
		findViewById(resources.getId("tvNotice")).setSelected(true);
		findViewById(resources.getId("settings")).setOnClickListener(this);
		findViewById(resources.getId("queryAmount")).setOnClickListener(this);
		findViewById(resources.getId("btnFinish")).setOnClickListener(this);
	}
	
	
	/**
	 * Each missing required extra shows an error and schedules a finish, but parsing goes on, so a
	 * later message can replace an earlier one in the dialog. Category is only checked here; the
	 * routing waits until the store is verified.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if(intent != null){
			if("cn.brisatix.upay.CASHIER".equals(intent.getAction())){
				if(intent.hasExtra("storeId")){
					storeId = intent.getStringExtra("storeId");
				}else {
					showErrorThenFinish("缺少storeId");
				}
				if(intent.hasExtra("appId")){
					appId = intent.getStringExtra("appId");
				}else {
					showErrorThenFinish("缺少appId");
				}
				if(intent.hasExtra("sign")){
					sign = intent.getStringExtra("sign");
				}else {
					showErrorThenFinish("缺少ARG_SIGN");
				}
				if(intent.hasExtra("amount")){
					amount = intent.getLongExtra("amount", 0);
					amountView.setText(DisplayUtils.centToString(amount));
				}else {
					showErrorThenFinish("缺少mAmount");
				}
				// A revoke hides the menu at once, so the window stays transparent while the
				// revoke screen opens. A name unknown to Category, such as "refund", makes valueOf
				// throw and ends the screen.
				if(intent.hasExtra("category")){
					String category = intent.getStringExtra("category");
					try{
						MsgInfo.Category cate = MsgInfo.Category.valueOf(category);
						if(cate == Category.revoke ){
							hideContent();
						}
					}catch(Exception e){
						showErrorThenFinish("参数错误:ARG_CATEGORY");
					}
				}
				verifyStore(storeId,appId,sign);
			}else {
				//提示错误,并结束,为了不弹出Activity 我们会使它变成透明的一层...
				hideContent();
				showErrorThenFinish("非法启动...");
			}
		}
	}

	/**
	 * Stops at the first empty value. For example, a null storeId shows its error, and appId and
	 * sign are not checked. The network check starts only when all three are non-empty.
	 */
	private void verifyStore(String storeId, String appId, String sign) {
		if(TextUtils.isEmpty(storeId)){
			showErrorThenFinish("storeId不能为空");
			return;
		}
		if(TextUtils.isEmpty(appId)){
			showErrorThenFinish("appId不能为空");
			return;
		}
		if(TextUtils.isEmpty(sign)){
			showErrorThenFinish("sign不能为空");
			return;
		}
		
		new VerifyStoreTask(this).execute(storeId,appId,sign);
	}

	/**
	 * Runs only after a successful store check. It reads category again from the launch intent. An
	 * unknown name closes the screen without a message, and any other Category value falls to
	 * default and leaves the menu shown.
	 */
	final void handleCategory(){
		
		Intent intent = getIntent();
		
		if(intent.hasExtra("category")){
			String categoryName = intent.getStringExtra("category");
			try {
				Category category = Category.valueOf(categoryName);
				switch (category) {
				case checkout:
					handleCheckoutIntent(intent);
					break;
				case revoke:
					handleRevoke(intent);
					break;
				default:
					break;
				}
			} catch (IllegalArgumentException e) {
				finish();
			}
		}else {
			showError("未设置cateGory参数");
		}
	}
	
	/**
	 * Without payMethod, the menu stays visible and a button click starts the payment. With a
	 * non-empty payMethod, the menu is hidden, externalLaunch is set, and the matching screen
	 * starts at once.
	 */
	private void handleCheckoutIntent(Intent intent) {
		if(intent.hasExtra("operId")){
			operId = intent.getStringExtra("operId");
		}else {
			showError("未设置operId参数");
		}
		if(intent.hasExtra("amount")){
			amount = intent.getLongExtra("amount",-1);
			amountView.setText(DisplayUtils.centToString(amount));
		}else {
			showErrorThenFinish("未设置amount参数");
		}
		// When absent, curType falls back to "156" and subject to a fixed label, so later intents
		// never carry null for them.
		if(intent.hasExtra("curType")){
			currencyType = intent.getStringExtra("curType");
		}else {
			currencyType = "156";
		}
		
		if(intent.hasExtra("subject")){
			subject = intent.getStringExtra("subject");
		}else {
			subject = "默认商品";
		}
		
		if(intent.hasExtra("payMethod")){
			hideContent();
			externalLaunch = true;
			String payMethod = intent.getStringExtra("payMethod");
			if(!TextUtils.isEmpty(payMethod)){
				PayMethod method = PayMethod.valueOf(payMethod);
				switch (method) {
				case UPAY_LAKALA:
					startLakalaCheckout();
					break;
				case UPAY_ALIPAY:
					startAlipayCheckout();
					break;
				case UPAY_WEIXIN:
					startWeChatCheckout();
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Started with startActivity rather than for a result, so its outcome never reaches
	 * onActivityResult or the broadcast.
	 */
	private void startLakalaQuery() {
		Log.e("E","-------------lakalaQuery----------------");


		Intent mIntent = new Intent(this, MposActivity.class);
		mIntent.putExtra("arg_store", store);
		mIntent.putExtra("amount", amount);
		mIntent.putExtra("curType", currencyType);
		mIntent.putExtra("category", Category.query.name());
		startActivity(mIntent);
	}
	
	/**
	 * Hides the menu after starting, so coming back from MposActivity shows the transparent
	 * window. The Alipay and WeChat launchers leave the menu visible.
	 */
	private void startLakalaCheckout() {
		Log.e("E","-------------lakalaChecout----------------");


		Intent mIntent = new Intent(this, MposActivity.class);
		mIntent.putExtra("arg_store", store);
		mIntent.putExtra("amount", amount);
		mIntent.putExtra("curType", currencyType);
		mIntent.putExtra("category", Category.checkout.name());
		startActivityForResult(mIntent, MsgInfo.REQUEST_CODE_MAIN_MPOS_CHECKOUT);
		hideContent();
	}
	/**
	 *支付宝 收银
	 */
	private void startAlipayCheckout() {
		Log.e("E","-------------alipayChecout----------------");

		Intent mIntent = new Intent(this, AlipayActivity.class);
		mIntent.putExtra("arg_store", store);
		mIntent.putExtra("amount", amount);
		mIntent.putExtra("subject", subject);
		mIntent.putExtra("category", Category.checkout.name());
		startActivityForResult(mIntent, MsgInfo.REQUEST_CODE_MAIN_ALIPLAY_CHECKOUT);
	}
	
	/**
	 * 微信收银       
	 */
	private void startWeChatCheckout() {
		
	    Log.e("E","-------------weChatCheckout----------------");
		Intent mIntent = new Intent(this, WeChatActivity.class);
		mIntent.putExtra("arg_store", store);
		//分为单位
		mIntent.putExtra("amount", amount);
		mIntent.putExtra("subject", subject);
		mIntent.putExtra("category", Category.checkout.name());
		
		startActivityForResult(mIntent, MsgInfo.REQUEST_CODE_MAIN_WECHAT_CHECKOUT);
	}

	/**
	 * 支付宝 撤销
	 * @param intent 
	 */
	private void startAlipayRevoke(Intent intent) {
		Log.e("E","-------------alipayRevoke----------------");
		// Reuses the launch intent, so all of the caller's extras (orderId, time, category
		// "revoke", ...) reach AlipayActivity, with amount and store added.
		intent.setClass(MainActivity.this,AlipayActivity.class);
		intent.putExtra("amount", amount);
		intent.putExtra("arg_store", store);
		startActivityForResult(intent, MsgInfo.REQUEST_CODE_MAIN_ALIPLAY_REVOKE);	
	}
		
	/**
	 * 微信撤销
	 * @param intent
	 */
	private void startWeChatRevoke(Intent intent) {
		
		Log.e("E","-------------weChatRevoke----------------");
		intent.setClass(MainActivity.this,WeChatActivity.class);
		intent.putExtra("amount", amount);
		intent.putExtra("arg_store", store);
	    startActivityForResult(intent,MsgInfo.REQUEST_CODE_MAIN_WECHAT_REVOKE);
		
	}
		/**
	 * 拉卡拉 撤销
	 * @param intent
	 */
	private void startLakalaRevoke(Intent intent) {
		Log.e("E","-------------lakalaRevoke----------------");
		// Unlike the other two revoke paths, this one leaves the caller's amount extra in place
		// and sets category explicitly.
		intent.setClass(MainActivity.this,MposActivity.class);
		intent.putExtra("arg_store", store);
		intent.putExtra("category", Category.revoke.name());
		startActivityForResult(intent, MsgInfo.REQUEST_CODE_MAIN_MPOS_REVOKE);		
	}

	/**
	 * Expects the lowercase names written by UpayTask.launchRevoke. "alipay" and "wechat" go to
	 * their own screens, and any other value, such as "lakala", goes to MposActivity.
	 */
	private void handleRevoke(Intent intent) {
		externalLaunch = true;
		System.out.println("-------------toRevoke----------------");
	    if(intent.hasExtra("payMethod")){
	          String method = intent.getStringExtra("payMethod");  
	       if("alipay".equals(method)){
	              	startAlipayRevoke(intent);  //支付宝撤销
	        	} else if("wechat".equals(method)){
	             	startWeChatRevoke(intent);  //微信撤销
	            } else {
	                	startLakalaRevoke(intent);
	             }
	    } else {
	          showErrorThenFinish("缺少参数PAY_METHOD");
	    }		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The ids are resolved by name at runtime, so they are not constants and cannot be switch
		// cases; an if-chain compares them instead.
		if(id == resources.getId("checkoutMpos")){
			startLakalaCheckout();
		}else if(id == resources.getId("checkoutMobile")){
			startAlipayCheckout();
		}else if(id == resources.getId("checkoutWeChat")){
			startWeChatCheckout();
		}else if(id == resources.getId("settings")){
			
			//跳转到设置页面
			Intent intent = new Intent(this,SettingsActivity.class);
			
			// Sends an empty name while the store check is pending or after it failed.
			intent.putExtra("store_name",null == store? "" : store.getStore_name());
			startActivity(intent);
		}else if(id == resources.getId("queryAmount")){
			startLakalaQuery();
		}else if(id == resources.getId("btnFinish")){
			
			finish();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only the six known result codes are relayed, and requestCode is not consulted, so the
		// child's resultCode alone picks the message. UPAY_CANCELED_BY_USER closes the screen only
		// for external launches. Any other code is ignored.
		String msg = "";
		switch (resultCode) {
		  case MsgInfo.ALIPAY_RESULT_CODE_REVOKE:
			  msg = "支付宝:--撤销--返回数据";
			break;
		    case MsgInfo.ALIPAY_RESULT_CODE_CHECKOUT:
			  msg = "支付宝:--付款--返回数据";         
			break;
		    case MsgInfo.LAKALA_RESULT_CODE_REVOKE:
			  msg = "LAKALA:--撤销--返回数据";
			break;
		    case MsgInfo.LAKALA_RESULT_CODE_CHECKOUT:
			  msg = "LAKALA:--付款--返回数据";	
			break;
		    case MsgInfo.WECHAT_RESULT_CODE_REVOKE:
		    	msg = "微信:--撤销--返回数据";
		    	break;
		    case MsgInfo.WECHAT_RESULT_CODE_CHECKOUT:
		    	msg = "微信:--付款--返回数据";
		    	break;
		    case MsgInfo.UPAY_CANCELED_BY_USER:
		    	if(externalLaunch){
		    		finish();
		    	}
		    	return;
			default:
			return;
		}
		Toast.makeText(this, resultCode + "----" + msg, Toast.LENGTH_SHORT).show();
	  
		//监听 onActivityResult 回调 并将数据广播出去 通知注册广播的页面
			setResult(Activity.RESULT_CANCELED, data);
			// The action must match the filter in UpayTask.registerResultReceiver. The local
			// broadcast stays inside this process.
			data.setAction("cn.brisatix.upay.fengshou");
			data.setPackage(getPackageName());
			LocalBroadcastManager.getInstance(this).sendBroadcast(data);
			
			// Closes only after the broadcast is sent, so the receiver's callback gets the data.
			finish();
	}

	
	/**
	 * 检查store对象的属性是否为空
	 * @param obj
	 */
	void validateStore(Store obj){
		//检查属性是否为空
		String[] fields = BeanFieldUtil.getFiledName(obj);  

		// Every field BeanFieldUtil reports as null calls showError, which replaces the previous
		// dialog, so only the last null field stays shown. handleCategory runs afterwards
		// regardless.
		for (int i = 0; i < fields.length; i++) {  
			String filed = fields[i];
			Object fieldValue = BeanFieldUtil.getFieldValueByName(filed, obj);
			if(null == fieldValue){
				showError("属性" + filed+"为空");
			}
		} 
		
	}
	
	/**
	 * Makes the menu invisible and the window background transparent, so this screen shows nothing
	 * of its own while a child screen or an error is up.
	 */
	private void hideContent(){
		mainView.setVisibility(View.INVISIBLE);
		getWindow().setBackgroundDrawableResource(resources.getColor("brisatix_upay_transparent"));
	}
	
	
	/**
	 * The Handler binds to the calling thread's looper, the main thread for every caller here.
	 * Each call posts its own finish 2000 ms later, leaving time to read the message.
	 */
	void showErrorThenFinish(String msg) {
		showError(msg);    
		new android.os.Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				finish();
			}
		}, 2000L);
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	
	private void dismissDialog(){
		if(null != errorDialog){
			if(errorDialog.isShowing()){
				errorDialog.dismiss();
			}
			errorDialog = null;
		}
	}
	private void showError(String msg){
		dismissDialog();
		errorDialog = new UpayDialog(this,resources.getDrawable("brisatix_icon_error"),msg);
		errorDialog.show();
	}
}// end of mainActivity
