/*
 * Robolectric tests of the card flow against a test server started once for the class. Each test
 * makes a Caller, saves a reader address, and starts checkout or revoke. It then drives
 * MposActivity's screens (the reader's signature pad, SignatureDialog and RevokePasswordDialog) by
 * clicks and waits for the UpayResult the caller receives. The cases cover a card payment, a
 * missing reader address, revoking a trade twice, a balance inquiry, and a card screen opened
 * without a store.
 */
package cn.brisatix.upay;

import static cn.brisatix.upay.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lakala.mpos.sdk.transaction.SignatureActivity;

import cn.brisatix.upay.dialog.RevokePasswordDialog;
import cn.brisatix.upay.dialog.SignatureDialog;
import cn.brisatix.upay.mpos.MposActivity;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
	/**
	 * The card number the test reader reports; sign() and the balance test look for it in the
	 * shown text.
	 */
	static final String CARD = "6222020200112233445";

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	private static MposActivity cardScreen(Caller caller, String mac, boolean revoke, OrderInfo order) throws Exception {
		// Saved before the call starts; an empty string sends the card screen to SettingsActivity
		// instead of paying.
		DeviceConfig.setBlueToothMac(RuntimeEnvironment.getApplication(), mac);
		if (revoke) {
			caller.task.revoke(order, caller);
		} else {
			caller.task.checkout(order, caller);
		}
		return started(caller.cashier(), MposActivity.class);
	}

	/** signs on the reader's signature screen, then ends the card screen with SignatureDialog's button */
	private static UpayResult sign(Caller caller, MposActivity mpos) throws Exception {
		// The trade finishes on another thread, so the test waits until the card screen starts the
		// signature pad.
		await(() -> shadowOf(mpos).peekNextStartedActivity() != null);
		SignatureActivity pad = started(mpos, SignatureActivity.class);
		click(pad, android.R.id.button1);
		handBack(mpos, pad);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SignatureDialog);
		// SignatureDialog must show the card number from the finished trade.
		assertTrue(((TextView) dialog.findViewById(R.id.tvTrade)).getText().toString().contains(CARD));
		dialog.findViewById(R.id.btnClose).performClick();
		assertTrue(mpos.isFinishing());
		// Closing the dialog finishes the card screen; its result then goes back to the caller's
		// main activity, and the test waits for caller.result.
		handBack(caller.main, mpos);
		await(() -> caller.result != null);
		return caller.result;
	}

	private static UpayResult cardCheckout(long amount) throws Exception {
		Caller caller = new Caller();
		return sign(caller, cardScreen(caller, "00:11:22:AA:BB:CC", false, order(PayMethod.UPAY_LAKALA, amount)));
	}

	@Test
	public void cardCheckoutPaysAndCallsBack() throws Exception {
		UpayResult result = cardCheckout(2580);
		assertEquals(PayMethod.UPAY_LAKALA, result.getPayMethod());
		assertEquals(2580, result.getAmount());
		assertEquals(CARD, result.getAccount());
		// State 1 means paid, matching OrderResult's status codes.
		assertEquals(1, result.getState());
		assertTrue(result.getOrderId().startsWith("L"));
		assertTrue(result.getVoucherNo().matches("\\d{6}"));
		assertTrue(result.getBatchNo().matches("\\d{6}"));
		assertTrue(result.getTime().matches("\\d{14}"));
	}

	@Test
	public void noSavedReaderOpensSettingsAndPaysNothing() throws Exception {
		Caller caller = new Caller();
		MposActivity mpos = cardScreen(caller, "", false, order(PayMethod.UPAY_LAKALA, 2580));
		await(() -> shadowOf(mpos).peekNextStartedActivity() != null);
		assertEquals(SettingsActivity.class.getName(), shadowOf(mpos).getNextStartedActivity().getComponent().getClassName());
		// No result intent means nothing was paid or reported.
		assertNull(shadowOf(mpos).getResultIntent());
	}

	private static MposActivity revoke(Caller caller, UpayResult paid, String voucherNo) throws Exception {
		// Builds the revoke request from the earlier payment result; the voucher number comes in
		// as a parameter.
		OrderInfo order = order(PayMethod.UPAY_LAKALA, paid.getAmount());
		order.setTransactionId(paid.getOrderId());
		order.setBatchNo(paid.getBatchNo());
		order.setVoucherNo(voucherNo);
		MposActivity mpos = cardScreen(caller, "00:11:22:AA:BB:CC", true, order);
		await(() -> ShadowDialog.getLatestDialog() instanceof RevokePasswordDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPassword)).setText("123456");
		dialog.findViewById(R.id.btnConfirm).performClick();
		return mpos;
	}

	@Test
	public void cardRevocationUndoesTradeAndRefusesUnknownVoucher() throws Exception {
		UpayResult paid = cardCheckout(3000);
		Caller caller = new Caller();
		UpayResult result = sign(caller, revoke(caller, paid, paid.getVoucherNo()));
		assertEquals(paid.getOrderId(), result.getOrderId());
		// A revoked card trade reports state 0 with the original order id and amount.
		assertEquals(0, result.getState());
		assertEquals(3000, result.getAmount());
		assertEquals(PayMethod.UPAY_LAKALA, result.getPayMethod());

		// Revoking the same voucher again, after it was undone above, ends on the error view with
		// code 25.
		MposActivity mpos = revoke(new Caller(), paid, paid.getVoucherNo());
		await(() -> text(mpos, R.id.tvErrorMsg).equals("原交易不存在"));
		assertEquals("错误码:25", text(mpos, R.id.tvErrorCode));
	}

	@Test
	public void balanceInquiryFromChooserShowsAccountAndBalance() throws Exception {
		MainActivity main = new Caller().checkout(null, 100);
		// The chooser's queryAmount button starts the card screen for a balance inquiry, and the
		// account and balance appear in the error text view.
		click(main, R.id.queryAmount);
		MposActivity mpos = started(main, MposActivity.class);
		await(() -> text(mpos, R.id.tvErrorMsg).contains(CARD));
		assertTrue(text(mpos, R.id.tvErrorMsg).matches("(?s).*活期余额：\\s+\\d+\\.\\d\\d"));
	}

	@Test
	public void cardScreenWithoutStoreShowsErrorInsteadOfCrashing() throws Exception {
		// The intent has an amount and a category but no store extra, so the screen must show the
		// store error rather than crash.
		Intent intent = new Intent().putExtra("amount", 100L).putExtra("category", "checkout");
		MposActivity mpos = Robolectric.buildActivity(MposActivity.class, intent).setup().get();
		assertEquals("商户信息获取失败...", text(mpos, R.id.tvErrorMsg));
	}
}
