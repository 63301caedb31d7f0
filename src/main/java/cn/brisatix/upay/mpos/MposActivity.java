/*
 * Runs one mPOS transaction (checkout, balance query or revocation) chosen by the launching intent
 * and reports the outcome through setResult. onCreate reads the intent. For checkout it first
 * requests an order id through ApiClient, whose reply reaches OrderHandler, which then calls
 * initManager; other categories call initManager directly. initManager registers a ManagerCallback
 * and calls auth with store credentials, then btDiscover. Every step after that travels as a
 * Message code to handleMessage on the main thread, which switches panels, opens the revoke
 * password dialog, starts a TransactionThread or starts the electronic signature, whose result
 * returns in onActivityResult.
 */
package cn.brisatix.upay.mpos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisatix.upay.DeviceConfig;
import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.SettingsActivity;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.MsgInfo.Category;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.dialog.RevokePasswordDialog;
import cn.brisatix.upay.dialog.SignatureDialog;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.ResourceHelper;

import java.util.Map;

public class MposActivity extends FragmentActivity implements Handler.Callback{

	static final String TAG = MposActivity.class.getSimpleName();


    private RelativeLayout mainLayout;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;
    private ImageView noticeImage;
    private ImageView errorImage;
    private TextView noticeText;
    private TextView errorMsgText;
    private TextView errorCodeText;
    private Button errorButton;

    /**
     * Set by initManager; until then it is null.
     */
    com.lakala.mpos.sdk.transaction.d transactionManager;
    /**
     * Default address only; onCreate replaces it with DeviceConfig's stored value before any
     * transaction reads it.
     */
    private String bluetoothMac = "8C:DE:52:71:F0:BD";


    Handler handler;
    /**
     * Built by prepareInitParam from the store and passed to auth in initManager.
     */
    com.lakala.mpos.sdk.transaction.a initParam;
    /**
     * Read from the intent and 0 when absent; sent to the reader as its decimal string and copied
     * into the result intent.
     */
    private long amount;

    /**
     * Null when the intent lacks arg_store; onCreate then stops after the error shows, so every
     * later step assumes it is set.
     */
    Store store;
    Category category;
    private String voucherNo;
    private String batchNo;
    private String curType;
    /**
     * Not assigned in this class; setResultData reads account, time, batch_no and voucher_no from
     * it, and SignatureDialog receives it.
     */
    Map<String,String> resultData;
    /**
     * Taken from the intent, or for checkout overwritten by OrderHandler with the generated order
     * number before initManager runs.
     */
    String orderId;

    private ResourceHelper resourceHelper;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = new ResourceHelper(getPackageName());
        setContentView(resourceHelper.getLayout("upay_activity_mpos"));
        initViews();
		// Created on the main thread with this activity as its callback, so every posted message
		// reaches handleMessage on the UI thread.
		handler = new Handler(this);

        bluetoothMac = DeviceConfig.getBlueToothMac(this);
        showProgress("\u521d\u59cb\u5316\u53c2\u6570");
		getIntentData();
		// Without a store the error stays on screen and nothing starts.
		if(store == null){
			return;
		}
		// Checkout needs an order id first, so initManager runs later from OrderHandler once the
		// order request succeeds.
		if(category == Category.checkout){
			generateOrderId();
		}else{
			initManager();
		}
	}

    /**
     * Resolves views by name through ResourceHelper; must run before any show method, since all of
     * them use these fields.
     */
    private void initViews() {
        mainLayout = findViewById(resourceHelper.getId("mainView"));
        loadingLayout = findViewById(resourceHelper.getId("llProgress"));
        errorLayout = findViewById(resourceHelper.getId("llError"));
        progressBar = findViewById(resourceHelper.getId("progressBar"));
        noticeImage = findViewById(resourceHelper.getId("imgNotice"));
        errorImage = findViewById(resourceHelper.getId("imgError"));
        noticeText = findViewById(resourceHelper.getId("tvNotice"));
        errorMsgText = findViewById(resourceHelper.getId("tvErrorMsg"));
        errorCodeText = findViewById(resourceHelper.getId("tvErrorCode"));
        errorButton = findViewById(resourceHelper.getId("btnError"));
        errorButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * The loading and error panels are exclusive: each show method hides one and shows the other.
     */
    private void showProgress(String msg){
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noticeImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noticeText.setText(msg);
    }

    private void showNotice(int resId, String msg){
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noticeImage.setVisibility(View.VISIBLE);
        noticeImage.setImageResource(resId);
        progressBar.setVisibility(View.GONE);
        noticeText.setText(msg);
    }

    /**
     * Leaves the error image, code text and button visibility untouched, so anything
     * showErrorState hid stays hidden.
     */
    void showError(String errorMsg, String errorCode) {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMsgText.setText(errorMsg);
        errorCodeText.setText(errorCode);
    }

    /**
     * Each extra is read only if present, so a missing one keeps the field's value; an unknown
     * category name makes Enum.valueOf throw IllegalArgumentException.
     */
    private void getIntentData(){
		Log.e(TAG,"----------getIntentData----------------");
		Intent intent = getIntent();
		if (null != intent) {
			if(intent.hasExtra("category")){
				category = Category.valueOf(intent.getStringExtra("category"));
			}
			if(intent.hasExtra("arg_store")){
				store = (Store) intent.getSerializableExtra("arg_store");
			}else{
                // Shows the error but does not return; onCreate checks store afterwards and stops
                // there.
                showError("商户信息获取失败...", "");
			}
			if(intent.hasExtra("amount")){
				amount = intent.getLongExtra("amount", 0);
			}
			if(intent.hasExtra("curType")){
				curType = intent.getStringExtra("curType");
			}
			if(intent.hasExtra("voucherNo")){
				voucherNo = intent.getStringExtra("voucherNo");
			}
			if(intent.hasExtra("batchNo")){
				batchNo = intent.getStringExtra("batchNo");
			}
			if(intent.hasExtra("orderId")){
				orderId = intent.getStringExtra("orderId");
			}
		}
	}
	
	/**
	 * The reply goes to OrderHandler, which continues with initManager on success.
	 */
	private void generateOrderId(){
		Log.e(TAG,"----------generatingOrderId----------------");
		ApiClient.genLakalaOrderInfo(this,store.getBrisatix_store_id(),store.getBrisatix_appid(), store.getBrisatix_appkey(),new OrderHandler(this));
	}
	
 
 
	/**
	 * Copies the store's app id, key, mPOS user name, password and merchant value into a new init
	 * object.
	 */
	private com.lakala.mpos.sdk.transaction.a prepareInitParam(Store store) {
		Log.e(TAG,"----------prepareInitParam----------------");
		com.lakala.mpos.sdk.transaction.a param = new com.lakala.mpos.sdk.transaction.a();
		param.setAppId(store.getLkl_appid());
		param.setAppKey(store.getLkl_appkey());
		param.setLklMposUserName(store.getLkl_mpos_username());
		param.setMerchantNum(store.getLkl_merchant_name());
		param.setLklMposPwd(store.getLkl_mpos_password());
		return param;
	}

    /**
     * Called from onCreate for query and revoke, and from OrderHandler for checkout. The callback
     * is registered before auth and btDiscover run, so events from either reach ManagerCallback.
     */
    final void initManager(){
		Log.e(TAG,"----------initManager----------------");
		transactionManager  = com.lakala.mpos.sdk.transaction.d.getInstance();
		transactionManager.setCallback(new ManagerCallback(this));
		initParam = prepareInitParam(store);
		try {
			transactionManager.auth(this,initParam);
			transactionManager.btDiscover(10);
		} catch (Exception e) {
			showError("刷卡器错误:", e.toString());
			e.printStackTrace();
		}
	}
	

	/**
	 * Starts a new TransactionThread with this activity and the code, keeping the work off the
	 * main thread where handleMessage runs.
	 */
	void startTransactionThread(int what) {
		Log.e(TAG, "------newThreadTask------" + what);
		new TransactionThread(this,what).start();
	}
	
	/**
	 * Sends the reader request for one message code; unknown codes do nothing. Example: a checkout
	 * with amount 1250 calls consume with the string "1250".
	 */
	void runTransaction(int what){
		try {
			switch (what) {
			case MsgInfo.MESSAGE_CONSUME:
				Log.e(TAG, "----------MESSAGE_CONSUME-----mCurType--" + curType
						+ "---mAmount--" + amount + "---mBlueTooth--"
						+ bluetoothMac + "------");
				// With no saved reader address it opens SettingsActivity instead, and no consume
				// is sent.
				if (TextUtils.isEmpty(bluetoothMac)) {
					startActivity(new Intent(this, SettingsActivity.class));
				} else {
					transactionManager.consume(curType, String.valueOf(amount),
							"", bluetoothMac);
				}
				break;
			case MsgInfo.MESSAGE_BALANCE_INQUIRY:
				transactionManager.balanceInquiry(bluetoothMac, null);
				break;
			case MsgInfo.MESSAGE_CONSUME_REVOCATION:
				Log.e(TAG, "----------MESSAGE_CONSUME_REVOCATION-----mVoucherNo--"
						+ voucherNo
						+ "---mBatchNo--"
						+ batchNo
						+ "---mAmount--"
						+ amount
						+ "------"
						+ "---mBlueTooth--" + bluetoothMac + "------");
				// Revocation combines the voucher and batch numbers from the intent with the
				// store's manager password.
				transactionManager.consumeRevocation(voucherNo, batchNo, String.valueOf(amount), null,
						store.getLkl_manager_password(), bluetoothMac);
				break;
			case MsgInfo.MESSAGE_DEVICE_DEACTIVE:
				transactionManager.deviceDeactive("demo_user", "YOUR_PASSWORD", "13800000000", bluetoothMac);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Shown on the main thread, as the reader's own errors are.
			new ManagerCallback(this).onError("", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the category to a request code and posts it, so handleMessage runs it on the main
	 * thread whatever thread calls this: checkout gives MESSAGE_CONSUME, query
	 * MESSAGE_BALANCE_INQUIRY and revoke MESSAGE_CONSUME_REVOCATION.
	 */
	final void sendTransactionMessage(){
		Message message = handler.obtainMessage();
		switch (category) {
		case checkout:
			message.what = MsgInfo.MESSAGE_CONSUME;
			break;
		case query:
			message.what = MsgInfo.MESSAGE_BALANCE_INQUIRY;
			break;
		case revoke:
			message.what = MsgInfo.MESSAGE_CONSUME_REVOCATION;
			break;
		default:
			break;
		}
		handler.sendMessage(message);
	}
	
	
	/**
	 * Reuses the error panel as a plain message view for the balance result: the image and code
	 * are hidden and the button stays visible.
	 */
	private void showErrorState(String errorMsg){
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        errorMsgText.setText(errorMsg);
        errorCodeText.setVisibility(View.GONE);
        errorButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Revocation waits on this dialog, which receives the store's manager password and the amount;
	 * PasswordCallback receives the message code.
	 */
	private void showPasswordDialog(int what){
        new RevokePasswordDialog(this,store.getBrisatix_manager_password(),amount,new PasswordCallback(this,what)).show();
	}

	/**
	 * 电子签名
	 */
	private void startElecSignature() {
		// Exceptions are only printed, so a failure here leaves the screen unchanged.
		try {
			transactionManager.elecSignature(this,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The request code is not checked, so any returned result opens the signature dialog. Only a
	 * resultCode of 0, the value of RESULT_CANCELED, reads the bmpData bitmap; otherwise the
	 * dialog gets null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("X", "------onActivityResult-------requestCode-" + requestCode + "    resultCode" + resultCode);
		Bitmap bmp = null;
		if (resultCode == 0) {
			if (data != null) {
				bmp = data.getExtras().getParcelable("bmpData");
			}
		}
		SignatureDialog dialog = new SignatureDialog(this,bmp,resultData);
		// Its negative button finishes this activity.
		dialog.setListener(new ExitDialogListener(this));
		dialog.show();
		hideMainView();
	}
	
	/**
	 * Only the dialog stays visible, because the main layout is made invisible and the window
	 * background transparent.
	 */
	private void hideMainView(){
		mainLayout.setVisibility(View.INVISIBLE);
		getWindow().setBackgroundDrawableResource(resourceHelper.getColor("brisatix_upay_transparent"));
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs when initManager never ran; the exception from the null transactionManager is
		// then caught here.
		try {
			transactionManager.stopDiscover();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the result as canceled before the default back handling runs.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			setResult(MsgInfo.UPAY_CANCELED_BY_USER);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keys missing from resultData come out null. Example: revoke gives state 0 and
	 * LAKALA_RESULT_CODE_REVOKE, checkout gives state 1 and LAKALA_RESULT_CODE_CHECKOUT, and query
	 * gives state 1 with the revoke result code.
	 */
	final void setResultData(){
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		intent.putExtra("amount", amount);
		intent.putExtra("account", resultData.get("account"));
		intent.putExtra("time", resultData.get("time"));
		intent.putExtra("state", category == Category.revoke ? 0 : 1);
		intent.putExtra("batchNo", resultData.get("batch_no"));
		intent.putExtra("voucherNo", resultData.get("voucher_no"));
		intent.putExtra("payMethod", PayMethod.UPAY_LAKALA.name());
		setResult(category == Category.checkout ? MsgInfo.LAKALA_RESULT_CODE_CHECKOUT : MsgInfo.LAKALA_RESULT_CODE_REVOKE, intent);
	}

	/**
	 * Returns false, so Handler.handleMessage also runs, which does nothing for a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message message) {
        int what = message.what;
		switch (what) {
		// Revocation asks for the manager password before any thread starts.
		case MsgInfo.MESSAGE_CONSUME_REVOCATION:
			showPasswordDialog(what);
			break;
		case MsgInfo.MESSAGE_CONSUME:
        case MsgInfo.MESSAGE_BALANCE_INQUIRY:
		case MsgInfo.MESSAGE_DEVICE_DEACTIVE:
			startTransactionThread(what);
			break;
		case MsgInfo.MESSAGE_STATE_SWIPER:
			showNotice(resourceHelper.getDrawable("brisatix_img_swiper"), "\u8bf7\u5237\u5361\u6216\u63d2\u5361...");
			break;
		case MsgInfo.MESSAGE_STATE_PIN_INPUTE:
            showNotice(resourceHelper.getDrawable("brisatix_img_input_pwd"),"\u8bf7\u8f93\u5165\u5bc6\u7801...");
			break;
		case MsgInfo.MESSAGE_STATE_NET_CONNECTING:
            showProgress("\u6b63\u5728\u4ea4\u6613\u8bf7\u7a0d\u5019...");
			break;
		case MsgInfo.MESSAGE_STATE_DEVICE_CONNECTING:
            showProgress("\u6b63\u5728\u6821\u9a8c\u7ec8\u7aef\u8bf7\u7a0d\u5019...");
			break;
		case MsgInfo.MESSAGE_STATE_SUCCESS:
			if(category != Category.query){
			}
			break;
		case MsgInfo.MESSAGE_STATE_WAITFOR_ACTIVE:
            showProgress("\u7b49\u5f85\u6fc0\u6d3b");
			break;
		case MsgInfo.MESSAGE_CONSUME_SUCCESS:
			// Re-posts as MESSAGE_SIGNATURE, so the signature screen starts from a fresh message.
			handler.sendEmptyMessage(MsgInfo.MESSAGE_SIGNATURE);
			break;
		case MsgInfo.MESSAGE_STATE_ACTIVE_SUCCESS:
            showProgress("\u6fc0\u6d3b\u6210\u529f");
			break;
		case MsgInfo.MESSAGE_STATE_WAITFOR_ACTIVE_CONFIRM:
            showProgress("\u7b49\u5f85\u6fc0\u6d3b\u786e\u8ba4");
			break;
		case MsgInfo.MESSAGE_SIGNATURE:
			startElecSignature();
			break;
		case MsgInfo.MESSAGE_FINISH:
			finish();
			break;
		// A missing error code appears as the text null after the prefix.
		case MsgInfo.MESSAGE_STATE_ERROR:
			Bundle errorBundle = message.getData();
			showError(errorBundle.getString("arg_tran_error_msg"),"错误码:" + errorBundle.getString("arg_tran_error_code"));
			break;
		// The balance goes through showErrorState, and missing account or balance keys become
		// empty strings.
		case MsgInfo.MESSAGE_BALANCE_INQUIRY_SUCCESS:
			Bundle balanceData = message.getData();
			showErrorState("我的账号：\n\t" + balanceData.getString("account","") + "\n活期余额：\n\t"
					+ balanceData.getString("balance",""));
			break;
		case MsgInfo.PAY_STATE_TIMEOUT:
			showError("操作超时", "");
			break;
		default:
			break;
		}
		return false;
	}
	
}
