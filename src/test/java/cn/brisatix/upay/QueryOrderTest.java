/*
 * Tests UpayTask.queryOrder against orders that the server loads from its data file. The query
 * helper builds an order through TestSupport, sets the id and sign, and blocks on a latch for up
 * to 20 s until the callback has stored its result. A reply other than success is expected to
 * reach the callback as null.
 */
package cn.brisatix.upay;

import static cn.brisatix.upay.TestSupport.*;
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryOrderTest {

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	private static UpayResult query(String transactionId, String sign) throws Exception {
		// A query needs only the ids and the sign, so the amount is 0.
		OrderInfo order = order(null, 0);
		order.setTransactionId(transactionId);
		order.setSign(sign);
		// A one-element array lets the lambda pass the result out, and the latch makes this thread
		// wait for it.
		final UpayResult[] result = new UpayResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		UpayTask.queryOrder(order, r -> {
			result[0] = r;
			done.countDown();
		});
		// Fails when no callback comes within 20 s; a null result still returns.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	@Test
	public void lakalaOrderIsReadFromItsTradeDetail() throws Exception {
		UpayResult result = query("L201608010001", KEY);
		assertEquals(PayMethod.UPAY_LAKALA, result.getPayMethod());
		assertEquals("000123", result.getVoucherNo());
		assertEquals("6222020200112233445", result.getAccount());
		// The amount comes back in cents: 2580 is 25.80.
		assertEquals(2580, result.getAmount());
		assertEquals(1, result.getState());
		assertEquals("L201608010001", result.getOrderId());
	}

	@Test
	public void scanOrdersKeepTheirAmountAndPayMethod() throws Exception {
		UpayResult wechat = query("W201608010002", KEY);
		assertEquals(PayMethod.UPAY_WEIXIN, wechat.getPayMethod());
		assertEquals(1200, wechat.getAmount());
		assertEquals("2016-08-01 11:00:00", wechat.getTime());
		assertEquals(PayMethod.UPAY_ALIPAY, query("A201608010003", KEY).getPayMethod());
	}

	@Test
	public void replyOtherThanSuccessGivesNull() throws Exception {
		// A wrong sign and an unknown id are both expected to give a null result, not an
		// exception.
		assertNull(query("W201608010002", "wrong"));
		assertNull(query("W000000000000", KEY));
	}
}
