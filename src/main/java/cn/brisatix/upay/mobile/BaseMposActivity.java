/*
 * Base activity for the scan-to-pay and refund screens. onCreate asks the subclass for its scan
 * type, builds the views and a main-thread Handler, then reads the order from the intent. A
 * checkout starts the scanner; an 18-digit code goes through the handler to a PayTask, whose
 * answer comes back to handleOrderResult and may start an OrderQueryThread for pending orders. A
 * refund hides the screen behind a password dialog and later calls revokeOrder, which sends the
 * request through ApiClient with the handler. Results are shown in the progress or error panel.
 * The subclass's setBackResult sets the result returned to the caller.
 */
package cn.brisatix.upay.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.MsgInfo.Category;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.dialog.RevokePasswordDialog;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.ResourceHelper;

import zxing4wosai.CaptureActivity;

/**
 * 扫码收款与退款界面的基类
 */
public abstract class BaseMposActivity extends FragmentActivity implements Handler.Callback{
	/**
	 * Holds the polling thread created for an order whose status is still pending.
	 */
	private OrderQueryThread queryThread;

	/**
	 * Chooses the WeChat or Alipay branch in revokeOrder and in PayTask. It is set in onCreate
	 * before anything reads it. Like store, subject and amount, it is package-visible because
	 * PayTask reads it directly.
	 */
	ScanType scanType;
	private MsgInfo.Category category;
	Store store;
	/**商品标题 */
	String subject;
	/**交款金额 */
	long amount;
	/**订单号 */
	String orderId;
	/**返回的订单号 */
	String orderSn;

	protected ResourceHelper resources;

	Handler handler;
	private RelativeLayout mainView;
	private LinearLayout progressLayout;
	private LinearLayout errorLayout;
	private ProgressBar progressBar;
	private ImageView noticeImage;
	private ImageView errorImage;
	private TextView noticeText;
	private TextView errorMessage;
	private TextView errorCode;
	private Button errorButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because setContentView and bindViews both look resources up through it.
		resources = new ResourceHelper(getPackageName());
		scanType = getScanType();//获得扫码类型：微信、支付宝
		setContentView(resources.getLayout("upay_activity_mpos"));
		bindViews();
		// Handler(Callback) binds to the main thread's looper and sends every message to
		// handleMessage below. Work on other threads can therefore update the views only by
		// posting here.
		handler = new Handler(this);
		// Runs last because its error paths call showError, which needs the views bound above.
		readIntentData();
	}

	abstract ScanType getScanType();

	private void bindViews() {
		mainView = findViewById(resources.getId("mainView"));
		progressLayout = findViewById(resources.getId("llProgress"));
		errorLayout = findViewById(resources.getId("llError"));
		progressBar = findViewById(resources.getId("progressBar"));
		noticeImage = findViewById(resources.getId("imgNotice"));
		errorImage = findViewById(resources.getId("imgError"));
		noticeText = findViewById(resources.getId("tvNotice"));
		errorMessage = findViewById(resources.getId("tvErrorMsg"));
		errorCode = findViewById(resources.getId("tvErrorCode"));
		errorButton = findViewById(resources.getId("btnError"));
		errorButton.setOnClickListener(new ErrorButtonClickListener(this));
	}

	/**获取intent数据**/
	private void readIntentData() {
		Log.e("E", "------getIntentData---------------");
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// The amount defaults to 0 only if the extra holds no long. A missing key shows an error
		// and returns before anything else is read, so no scan or refund starts.
		if (intent.hasExtra(MsgInfo.ARG_AMOUNT)) {
			amount = intent.getLongExtra(MsgInfo.ARG_AMOUNT, 0);
		} else {//没有金额不能交易
			showError( "未传入商户参数ARG_AMOUNT", "");
			return;
		}
		if (intent.hasExtra(MsgInfo.ARG_STORE)) {
			// The extra must be a Store, or the cast throws ClassCastException.
			store = (Store) intent.getSerializableExtra(MsgInfo.ARG_STORE);
		} else {//没有商户不能交易
			showError( "未传入商户参数ARG_STORE", "");
			return;
		}
		if (intent.hasExtra(MsgInfo.ARG_CATEGORY)) {
			Log.e("E", "------hasExtra ARG_CATEGORY---------------");
			// A string that is not a Category name throws IllegalArgumentException. Unlike the
			// checks above, a missing category does not return, so category stays null, neither
			// branch below runs and the error panel stays up.
			category = MsgInfo.Category.valueOf(intent.getStringExtra(MsgInfo.ARG_CATEGORY));
		} else {//没有交易类型不能交易
			showError( "未传入参数ARG_CATEGORY", "");
		}
		if (intent.hasExtra(MsgInfo.ARG_SUBJECT)) {
			Log.e("E", "------hasExtra ARG_SUBJECT---------------");
			subject = intent.getStringExtra(MsgInfo.ARG_SUBJECT);
		} else {
			subject = "默认商品"	;
		}
		// A refund needs orderId. The dialog gets the store's manager password and the amount; the
		// refund itself starts later in revokeOrder, which takes the entered password.
		if (category == MsgInfo.Category.revoke) {//退款。 退款交易需要操作员先输入验证码
			// Hides the screen so only the password dialog is visible until revokeOrder shows it
			// again.
			setMainViewHidden(true);//先将背景隐藏
			Log.e("E", "------mType---------revoke---------------");
			if (intent.hasExtra(MsgInfo.ARG_ORDER_ID)) {
				orderId = intent.getStringExtra(MsgInfo.ARG_ORDER_ID);
				//退款交易需要操作员先输入自己的验证码
				new RevokePasswordDialog(this, store.getBrisatix_manager_password(),
                        amount, new RevokeVerifyCallback(this)).show();

			} else {//没有订单号不能撤销
				showError( "未传入参数ARG_ORDER_ID", "");
			}
		} else if (category == MsgInfo.Category.checkout){//买单，启动扫码
			Log.e("E", "------mType---------checkout---------------");
			startScan();//启动扫码
		}
	}

	/**启动扫码**/
	private void startScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra(MsgInfo.ARG_AMOUNT, amount);
		// onActivityResult does not check this request code, so any result delivered to this
		// activity is treated as a scan result.
		startActivityForResult(intent, 100);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Called on the main thread for every posted message. Returning false lets Handler run its
		// own handleMessage as well, which does nothing by default.
		switch (msg.what) {
		case MsgInfo.NET_WORK_SUCCESS://收钱网络请求成功,数据为HttpResult
			HttpResult httpResult = (HttpResult) msg.obj;
			// 10000 is the only code treated as success, here and in PayTask; any other code shows
			// the server's message.
			if (httpResult.getCode() == 10000) {
				showSuccess(category == MsgInfo.Category.checkout ? "支付成功" : "退款成功");
				//4.拿到订单后设置返回数据
				setBackResult(httpResult, category);
			} else {
				showError(httpResult.getMsg(), "");
			}
			break;
		case MsgInfo.NET_WORK_FAILED:
			Object failedObj = msg.obj;
			showError("付款失败:", failedObj == null ? "网络错误" : failedObj.toString());
			// setResult alone does not close the screen; the code is delivered only when the
			// activity finishes.
			setResult(MsgInfo.UPAY_CANCELED_BY_USER);
			break;
		case MsgInfo.ALIPAY_STATE_WAIT_USER_PAY:
			showLoading("等待用户付款...");
			break;
		case MsgInfo.ALIPAY_STATE_GOT_CODE:
			showLoading("正在支付中,请稍侯...");
			//开始网络请求
			startPay(msg.obj.toString());
			break;
		case MsgInfo.ALIPAY_STATE_ERROR_CODE:
			showError("条码错误:\n\t" + msg.obj.toString(), "");
			break;
			// Handled exactly like NET_WORK_SUCCESS: a 10000 code shows success and sets the
			// result.
			case MsgInfo.ALIPAY_STATE_PAY_SUCCESS:
				HttpResult queryResult = (HttpResult) msg.obj;
				if (queryResult.getCode() == 10000) {
					showSuccess(category == MsgInfo.Category.checkout ? "支付成功" : "退款成功");
					//4.拿到订单后设置返回数据
					setBackResult(queryResult, category);
				} else {
					showError(queryResult.getMsg(), "");
				}
			break;
		case MsgInfo.PAY_STATE_CLOSED:
			showError("订单已关闭", "");
			setResult(MsgInfo.UPAY_CANCELED_BY_USER);
			break;
		case MsgInfo.PAY_STATE_TIMEOUT://查询订单状态超时
			showError("付款失败","等待超时");
			setResult(MsgInfo.UPAY_CANCELED_BY_USER);
			break;
		default:
			break;
		}
		return false;
	}

	/**显示支付成功**/
	private void showSuccess(String msg) {
		showErrorImage(resources.getDrawable("brisatix_img_success"), msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scanner's result code 400 means a scan error; its data is passed back with
		// UPAY_CANCELED_BY_USER and the screen closes. Any other result with null data does
		// nothing, so the screen stays open.
		if (resultCode == 400) {// 扫码出错
			setResult(MsgInfo.UPAY_CANCELED_BY_USER, data);
			finish();
		} else if (null != data) {
			// 扫描结果
			String result = data.getStringExtra("arg_scan_result");
			// Only exactly 18 digits pass. For example, "123456789012345678" goes on to payment,
			// while 17 digits or any letter is reported as a bad code.
			if (result.matches("^[0-9]{18}$")) { // 检查扫描结果是否有误
				// The code is posted rather than handled inline, so the UI update and PayTask
				// start run in a later turn of the main looper.
				Message message = handler.obtainMessage();
				message.what = MsgInfo.ALIPAY_STATE_GOT_CODE;
				message.obj = result;
				handler.sendMessage(message);
			} else {
				Message message = handler.obtainMessage();
				message.what = MsgInfo.ALIPAY_STATE_ERROR_CODE;
				message.obj = result;
				handler.sendMessage(message);
			}
		}
	}

	/**启动支付**/
	private void startPay(String code) {
		// A new PayTask is created on each call, because an AsyncTask instance can execute only
		// once.
		new PayTask(this).execute(code);
	}

	/**
	 * 获得退款密码后退款
	 */
	final void revokeOrder(String password) {
		
		//密码输入完毕后显示背景
		setMainViewHidden(false);
		//显示进度小球
		showLoading("正在退款中...");
		// The handler is handed to ApiClient for its reply. Only the WeChat call is given the
		// amount. Any other scan type sends nothing and leaves the loading panel shown.
		switch (scanType) {
		//微信退款
		case WECHAT:
			//请求退款
			ApiClient.weChatRevoke(this, store.getBrisatix_store_id(), store.getBrisatix_appid(),
					store.getBrisatix_appkey(), password, orderId, amount, handler);
			break;
		//支付宝退款
		case ALIPAY:
			//请求退款
			ApiClient.alipayRevoke(this, store.getBrisatix_store_id(), store.getBrisatix_appid(),
					store.getBrisatix_appkey(), password, orderId, handler);
			break;
		default:
			break;
		}
	}

	abstract void setBackResult(HttpResult httpResult, MsgInfo.Category mType);

	/**
	 * Called with a 10000-coded result. orderSn is stored before the switch, so it is set whatever
	 * the status. Status 0 starts polling, 1 reports payment, 2 reports refund and 404 reports a
	 * closed order. Any other status, or data that does not parse, changes nothing on screen.
	 */
	void handleOrderResult(HttpResult httpResult) {
		OrderResult orderResult = OrderResult.parse(httpResult.getData());
		if (null != orderResult) {
			orderSn = orderResult.getOrder_sn();//订单号为返回的orderSn
			switch (orderResult.getStatus()) {
			case 0://交易等待处理			
				startQueryThread();
				break;
			case 1:
				showSuccess("支付成功");
				setBackResult(httpResult, category);//开始支付时category必定为支付
				break;
			case 2:
				showSuccess("退款成功");
				setBackResult(httpResult, category);
				break;
			
			case 404:
				showError("订单已经关闭", "");
				break;

			default:
				break;
			}
		}
	}

	/**开启查询订单线程**/
	private void startQueryThread() {
		// The message is queued before the thread starts, so the screen switches to "waiting for
		// payment" on the next looper turn.
		handler.sendEmptyMessage(MsgInfo.ALIPAY_STATE_WAIT_USER_PAY);
		queryThread = new OrderQueryThread(this);
		queryThread.start();
	}

	/**
	 * The loading and error panels are shown one at a time; each show method hides the other
	 * panel.
	 */
	private void showLoading(String msg) {
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		noticeImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		noticeText.setText(msg);
	}

	private void showErrorImage(int resId, String msg) {
		errorLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(resId);
		errorMessage.setText(msg);
		// INVISIBLE keeps the code line's space in the layout. showError below touches neither
		// errorImage nor errorCode visibility, so both keep whatever state an earlier call left.
		errorCode.setVisibility(View.INVISIBLE);
	}

	void showError(String msg, String subError) {
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorMessage.setText(msg);
		errorCode.setText(subError);
	}

	private void setMainViewHidden(boolean hidden) {
		mainView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		// The window background is made transparent on both hide and show, so the activity's own
		// window never draws behind the dialog.
		getWindow().setBackgroundDrawableResource(resources.getColor("brisatix_upay_transparent"));
	}
}
