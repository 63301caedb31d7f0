/*
 * Tests the WeChat and Alipay scan screens from checkout to callback, and refunds, against the
 * local server. checkoutAndScan gives a pay method, so MainActivity starts the matching scan
 * screen directly; that screen starts CaptureActivity, whose typed code is handed back. finish
 * then polls the screen's message, presses its button and hands the result to MainActivity, which
 * passes it on to the Caller. Each refund first pays an order through ApiClient and then revokes
 * it through UpayTask.revoke.
 */
package cn.brisatix.upay;

import static cn.brisatix.upay.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.mobile.AlipayActivity;
import cn.brisatix.upay.mobile.WeChatActivity;
import cn.brisatix.upay.network.ApiClient;
import zxing4wosai.CaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	/** scans the code on the scanner stand-in that the scan screen started */
	private static void scan(Activity screen, String code) {
		// Takes the intent that the scan screen started next and builds CaptureActivity from it,
		// so the scan screen must have started it.
		CaptureActivity capture = started(screen, CaptureActivity.class);
		((EditText) capture.findViewById(android.R.id.edit)).setText(code);
		// button1 sets RESULT_OK with the typed code as arg_scan_result.
		click(capture, android.R.id.button1);
		// handBack delivers the result and idles the main looper, so the scan screen has already
		// gone on to its payment request.
		handBack(screen, capture);
	}

	/** checks out with the pay method, then scans the code on its screen */
	private static <T extends Activity> T checkoutAndScan(Caller caller, PayMethod method, long amount, Class<T> type,
			String code) throws Exception {
		T screen = started(caller.checkout(method, amount), type);
		scan(screen, code);
		return screen;
	}

	/** waits for the scan screen's result, ends it with its button and returns the callback's result */
	private static UpayResult finish(Caller caller, Activity screen, String message) throws Exception {
		// await idles the main looper each round and fails after 20 s, since the server's answer
		// reaches the screen asynchronously.
		await(() -> text(screen, R.id.tvErrorMsg).equals(message));
		click(screen, R.id.btnError);
		handBack(caller.main, screen);
		// The Caller's result is set only after MainActivity receives the screen's result and
		// calls onExecuteResult.
		await(() -> caller.result != null);
		return caller.result;
	}

	@Test
	public void weChatCheckoutPaysAndCallsBack() throws Exception {
		Caller caller = new Caller();
		// An 18-digit code is expected to pay; the account comes back as "o" followed by the code.
		WeChatActivity wechat = checkoutAndScan(caller, PayMethod.UPAY_WEIXIN, 1250, WeChatActivity.class, "134567890123456789");
		UpayResult result = finish(caller, wechat, "支付成功");
		assertEquals(1250, result.getAmount());
		assertEquals("o134567890123456789", result.getAccount());
		assertEquals(1, result.getState());
		assertEquals(PayMethod.UPAY_WEIXIN, result.getPayMethod());
		assertTrue(result.getOrderId().startsWith("W"));
		assertFalse(result.getTime().isEmpty());
	}

	@Test
	public void codeNotOf18DigitsIsRefused() throws Exception {
		// Eight digits are expected to be refused with a message that starts with "条码错误".
		WeChatActivity wechat = checkoutAndScan(new Caller(), PayMethod.UPAY_WEIXIN, 1250, WeChatActivity.class, "13456789");
		await(() -> text(wechat, R.id.tvErrorMsg).startsWith("条码错误"));
	}

	@Test
	public void alipayCheckoutWaitsForPayerThenPays() throws Exception {
		Caller caller = new Caller();
		// This amount is expected to first show the waiting notice and only later end as paid.
		AlipayActivity alipay = checkoutAndScan(caller, PayMethod.UPAY_ALIPAY, 20000, AlipayActivity.class, "284567890123456789");
		await(() -> text(alipay, R.id.tvNotice).equals("等待用户付款..."));
		UpayResult result = finish(caller, alipay, "支付成功");
		assertEquals(20000, result.getAmount());
		// The masked account keeps the first three and the last four digits: 284 + **** + 6789.
		assertEquals("284****6789", result.getAccount());
		assertEquals(1, result.getState());
		assertEquals(PayMethod.UPAY_ALIPAY, result.getPayMethod());
	}

	@Test
	public void orderClosedByPayerCancelsAndEndsCashier() throws Exception {
		Caller caller = new Caller();
		// This amount is expected to end with the order closed; the cashier then finishes with no
		// callback result.
		AlipayActivity alipay = checkoutAndScan(caller, PayMethod.UPAY_ALIPAY, 6000000, AlipayActivity.class, "284567890123456789");
		await(() -> text(alipay, R.id.tvErrorMsg).equals("订单已关闭"));
		click(alipay, R.id.btnError);
		handBack(caller.main, alipay);
		assertTrue(caller.main.isFinishing());
		assertNull(caller.result);
	}

	/** revokes a freshly paid order: a wrong password first, then the manager's */
	private static UpayResult refund(PayMethod method, Class<? extends Activity> screenType) throws Exception {
		// Pays 800 cents directly so that the revoke has a real order_sn to refund.
		OrderResult paid = OrderResult.parse((method == PayMethod.UPAY_WEIXIN
				? ApiClient.weChatPay(STORE, APP, KEY, 800, "134567890123456789", "退款商品", "1")
				: ApiClient.alipay(STORE, APP, KEY, 800, "284567890123456789", "退款商品", "1")).getData());
		Caller caller = new Caller();
		OrderInfo order = order(method, 800);
		order.setTransactionId(paid.getOrder_sn());
		caller.task.revoke(order, caller);
		MainActivity main = caller.cashier();
		Activity screen = started(main, screenType);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The test expects the dialog to still be open before each attempt: "000000" keeps it
		// open, and "123456" closes it and goes on with the refund.
		for (String password : new String[] { "000000", "123456" }) {
			assertTrue(dialog.isShowing());
			((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
			dialog.findViewById(R.id.btnConfirm).performClick();
		}
		// The error text from the first attempt stays on the closed dialog.
		assertEquals("密码错误", ((TextView) dialog.findViewById(R.id.tvPwdError)).getText().toString());
		assertFalse(dialog.isShowing());
		UpayResult result = finish(caller, screen, "退款成功");
		assertEquals(paid.getOrder_sn(), result.getOrderId());
		// State 2 marks a refund; a payment gives 1.
		assertEquals(2, result.getState());
		assertEquals(method, result.getPayMethod());
		return result;
	}

	@Test
	public void weChatRefundRefusesWrongPasswordThenRefunds() throws Exception {
		refund(PayMethod.UPAY_WEIXIN, WeChatActivity.class);
	}

	@Test
	public void alipayRefund() throws Exception {
		refund(PayMethod.UPAY_ALIPAY, AlipayActivity.class);
	}

	@Test
	public void refundWithoutStoreShowsErrorInsteadOfCrashing() throws Exception {
		// The intent has no arg_store extra, and the screen is expected to show this message in
		// tvErrorMsg instead of failing.
		Intent intent = new Intent().putExtra("amount", 800L).putExtra("category", "revoke").putExtra("orderId", "W1");
		WeChatActivity wechat = Robolectric.buildActivity(WeChatActivity.class, intent).setup().get();
		assertEquals("未传入商户参数ARG_STORE", text(wechat, R.id.tvErrorMsg));
	}
}
