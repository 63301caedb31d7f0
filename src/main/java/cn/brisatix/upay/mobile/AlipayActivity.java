/*
 * Alipay screen on top of BaseMposActivity: it reports ScanType.ALIPAY and turns an order reply
 * into the activity result, taking the account from buyer_logon_id, leaving the batch number empty
 * and naming UPAY_ALIPAY as the method. The category picks the revoke or the checkout result code.
 */
package cn.brisatix.upay.mobile;

import android.content.Intent;

import org.json.JSONObject;

import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderResult;

public class AlipayActivity extends BaseMposActivity {

	@Override
	public ScanType getScanType() {
		return ScanType.ALIPAY;
	}

	/** 账号为付款人的支付宝账号(order_pay_detail 的 buyer_logon_id) */
	@Override
	public void setBackResult(HttpResult result, MsgInfo.Category category) {
		OrderResult orderResult = OrderResult.parse(result.getData());
		Intent data = new Intent();
		// If the data did not parse or lacks buyer_logon_id, the exception comes before any extra
		// is put, and setResult still runs with an empty Intent.
		try {
			String account = new JSONObject(orderResult.getOrder_pay_detail()).getString("buyer_logon_id");
			data.putExtra(MsgInfo.ARG_ORDER_ID, orderResult.getOrder_sn());
			data.putExtra(MsgInfo.ARG_AMOUNT, orderResult.getTotal_fee());
			data.putExtra(MsgInfo.ARG_ACCOUNT, account);
			data.putExtra(MsgInfo.ARG_TIME, orderResult.getCtime());
			data.putExtra(MsgInfo.ARG_STATE, orderResult.getStatus());
			data.putExtra(MsgInfo.ARG_BATCH_NO, "");
			data.putExtra(MsgInfo.ARG_PAY_METHOD, PayMethod.UPAY_ALIPAY.name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(category == MsgInfo.Category.revoke ? MsgInfo.ALIPAY_RESULT_CODE_REVOKE
				: MsgInfo.ALIPAY_RESULT_CODE_CHECKOUT, data);
	}
}
