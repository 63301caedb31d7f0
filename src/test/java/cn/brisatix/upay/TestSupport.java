package cn.brisatix.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import upayserver.UpayServer;

/** The server stand-in on a free port, the next started screen, a result handed back. */
final class TestSupport {
	static final String STORE = "S1001", APP = "A1001", KEY = "K1001-secret";

	static synchronized void startServer() throws Exception {
		if (System.getProperty("upay.server") == null) {
			int port = UpayServer.start(0, "stubs/server/upay-data.properties").getAddress().getPort();
			System.setProperty("upay.server", "http://127.0.0.1:" + port);
		}
	}

	static OrderInfo order(PayMethod method, long amount) {
		OrderInfo info = new OrderInfo();
		info.setMerchantId(STORE);
		info.setAppId(APP);
		info.setSign(KEY);
		info.setOperId("op1");
		info.setSubject("测试商品");
		info.setAmount(amount);
		info.setPayMethod(method);
		return info;
	}

	/** runs the main looper until the condition holds, 20 s at most */
	static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** the screen that `from` started next, built from its intent */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** hands the finished child's result back to the screen that started it */
	static void handBack(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the caller's screen and its UpayTask; the callback's result lands in result */
	static final class Caller implements UpayCallBack {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final UpayTask task = new UpayTask(activity);
		UpayResult result;
		MainActivity main;

		public void onExecuteResult(UpayResult result) {
			this.result = result;
		}

		/** checks out through the caller's task; MainActivity after the store check */
		MainActivity checkout(PayMethod method, long amount) throws Exception {
			task.checkout(order(method, amount), this);
			return cashier();
		}

		/** MainActivity as the caller's task started it, after the store check */
		MainActivity cashier() throws Exception {
			final MainActivity main = this.main = started(activity, MainActivity.class);
			await(() -> main.store != null || main.isFinishing() || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
			return main;
		}
	}
}
