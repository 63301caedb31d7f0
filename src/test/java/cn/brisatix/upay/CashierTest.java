/*
 * Robolectric tests of the cashier screen, MainActivity, and the dialogs and screens it opens, run
 * against the local server that startServer brings up. Each test mostly starts the cashier through
 * TestSupport's Caller, which calls UpayTask.checkout and builds MainActivity from the intent the
 * task started, then waits until the store check has set a store, finished the screen or shown a
 * dialog. The tests cover the chooser buttons, refused starts, the settings screen, UpayDialog's
 * listener and the back key on the card screen.
 */
package cn.brisatix.upay;

import static cn.brisatix.upay.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.dialog.DialogListener;
import cn.brisatix.upay.dialog.UpayDialog;
import cn.brisatix.upay.mobile.AlipayActivity;
import cn.brisatix.upay.mobile.WeChatActivity;
import cn.brisatix.upay.mpos.MposActivity;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {

	@BeforeClass
	public static void server() throws Exception {
		// startServer only starts a server while the upay.server property is unset, so every test
		// class in one JVM shares the first server.
		startServer();
	}

	private static String dialogText() {
		// Throws a NullPointerException if no dialog has been shown since Robolectric last reset
		// its shadows.
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	private static void assertFinishesAfterError(Activity activity, String message) {
		assertEquals(message, dialogText());
		// The looper's clock moves 2 s ahead so that delayed work runs, so the test expects the
		// screen to finish within 2 s of the error dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void verifiedStoreShowsChooserWhoseButtonsStartEachScreen() throws Exception {
		// The amount is in cents, so 1250 is expected to show as "12.50".
		MainActivity main = new Caller().checkout(null, 1250);
		assertEquals("演示门店", main.store.getStore_name());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("12.50", text(main, R.id.etAmount));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainView).getVisibility());

		// The three arrays go by the same index: clicking buttons[i] should start screens[i] with
		// categories[i]; queryAmount also opens MposActivity, but with category "query".
		Class<?>[] screens = { MposActivity.class, AlipayActivity.class, WeChatActivity.class, MposActivity.class };
		int[] buttons = { R.id.checkoutMpos, R.id.checkoutMobile, R.id.checkoutWeChat, R.id.queryAmount };
		String[] categories = { "checkout", "checkout", "checkout", "query" };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			// getNextStartedActivity takes the intent out of the queue, so each round checks only
			// the intent from its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(categories[i], next.getStringExtra("category"));
			assertEquals(1250, next.getLongExtra("amount", 0));
			// The store that is passed on carries the same appkey as TestSupport.KEY.
			assertEquals("K1001-secret", ((Store) next.getSerializableExtra("arg_store")).getBrisatix_appkey());
		}
		click(main, R.id.btnFinish);
		assertTrue(main.isFinishing());
	}

	@Test
	public void wrongSignShowsServerMessageAndFinishes() throws Exception {
		Caller caller = new Caller();
		OrderInfo order = order(null, 100);
		// With a wrong sign the check fails, so store stays null and the server's message is
		// expected in the error dialog.
		order.setSign("wrong");
		caller.task.checkout(order, caller);
		MainActivity main = caller.cashier();
		assertNull(main.store);
		assertFinishesAfterError(main, "签名错误");
	}

	@Test
	public void refusedStarts() {
		// Any action other than cn.brisatix.upay.CASHIER is expected to be refused.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("other");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertFinishesAfterError(main, "非法启动...");

		// The same intent now has the right action and credentials but no storeId extra, so the
		// refusal moves on to the missing store id.
		intent.setAction("cn.brisatix.upay.CASHIER").putExtra("appId", APP).putExtra("sign", KEY).putExtra("amount", 1L);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertFinishesAfterError(main, "storeId不能为空");
	}

	@Test
	public void settingsRefusesInvalidAddressAndSavesValidOne() throws Exception {
		MainActivity main = new Caller().checkout(null, 100);
		click(main, R.id.settings);
		SettingsActivity settings = started(main, SettingsActivity.class);
		assertEquals("演示门店", text(settings, R.id.tvStoreName));

		((android.widget.EditText) settings.findViewById(R.id.etMac)).setText("00:11:22:33:44");
		click(settings, R.id.btnSave);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("蓝牙地址无效"));
		assertFalse(settings.isFinishing());

		((android.widget.EditText) settings.findViewById(R.id.etMac)).setText("00:11:22:aa:bb:cc");
		click(settings, R.id.btnSave);
		assertTrue(settings.isFinishing());
		assertEquals("00:11:22:AA:BB:CC", DeviceConfig.getBlueToothMac(settings));
	}

	@Test
	public void twoButtonDialogCallsItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final StringBuilder calls = new StringBuilder();
		DialogListener listener = new DialogListener() {
			public void onPosClick() {
				calls.append("pos ");
			}

			public void onNegClick() {
				calls.append("neg ");
			}
		};
		// The left button is clicked first, so "neg pos " shows that the left one calls
		// onNegClick, the right one onPosClick, and each click closes the dialog.
		for (int id : new int[] { R.id.dialog_btn_left, R.id.dialog_btn_right }) {
			UpayDialog dialog = new UpayDialog(activity, R.drawable.brisatix_icon_error, "确认?", "取消", "确定", listener);
			dialog.show();
			dialog.findViewById(id).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("neg pos ", calls.toString());

		// The constructor with one button label is expected to hide the right button.
		UpayDialog oneButton = new UpayDialog(activity, R.drawable.brisatix_icon_error, "出错了", "知道了", listener);
		oneButton.show();
		assertEquals(View.GONE, oneButton.findViewById(R.id.dialog_btn_right).getVisibility());
	}

	@Test
	public void backKeyOnCardScreenEndsCashierOnlyWhenStartedWithPayMethod() throws Exception {
		// With UPAY_LAKALA the cashier starts MposActivity at once; with null the test first
		// clicks the chooser button. In both cases back gives result code 5, and the cashier
		// should finish only in the first case.
		for (PayMethod method : new PayMethod[] { PayMethod.UPAY_LAKALA, null }) {
			MainActivity main = new Caller().checkout(method, 100);
			if (method == null) {
				click(main, R.id.checkoutMpos);
			}
			MposActivity mpos = started(main, MposActivity.class);
			mpos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(5, shadowOf(mpos).getResultCode());
			handBack(main, mpos);
			assertEquals(method != null, main.isFinishing());
		}
	}
}
