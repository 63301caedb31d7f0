/*
 * WeChat version of the payment screen. It fixes the scan type to WECHAT and turns a successful
 * order result into the data returned to the caller. It reads the order number, total fee, payer
 * openid, time and status into ARG_ extras, then sets the WeChat refund or checkout result code.
 */
package cn.brisatix.upay.mobile;

import android.content.Intent;

import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.MsgInfo.Category;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.WeChatPayDetail;

public class WeChatActivity extends BaseMposActivity  {

	@Override
	public ScanType getScanType() {
		return ScanType.WECHAT;
	}

	@Override
	public void setBackResult(HttpResult result, MsgInfo.Category category) {
		// The order is parsed again from the raw result. orderResult must be non-null here, or
		// reading its pay detail throws.
		OrderResult orderResult = OrderResult.parse(result.getData());
        WeChatPayDetail payDetail = WeChatPayDetail.parseStr(orderResult.getOrder_pay_detail());
        Intent data = new Intent();
		// If the pay detail does not parse, an Intent without extras is still returned with the
		// result code.
		if (null != payDetail) {
			data.putExtra(MsgInfo.ARG_ORDER_ID, orderResult.getOrder_sn());
			data.putExtra(MsgInfo.ARG_AMOUNT, orderResult.getTotal_fee());
			data.putExtra(MsgInfo.ARG_ACCOUNT, payDetail.getOpenid());
			data.putExtra(MsgInfo.ARG_TIME, orderResult.getCtime());
			data.putExtra(MsgInfo.ARG_STATE, orderResult.getStatus());
			data.putExtra(MsgInfo.ARG_BATCH_NO, "");
			data.putExtra(MsgInfo.ARG_PAY_METHOD, PayMethod.UPAY_WEIXIN.name());
		}
		// Only revoke maps to the refund code; checkout and query both return
		// WECHAT_RESULT_CODE_CHECKOUT.
		setResult(category == MsgInfo.Category.revoke ? MsgInfo.WECHAT_RESULT_CODE_REVOKE
				: MsgInfo.WECHAT_RESULT_CODE_CHECKOUT, data);
	}
}
