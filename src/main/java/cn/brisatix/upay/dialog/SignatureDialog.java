/*
 * Shows the cardholder's signature bitmap and four lines read from the trade map by key: account,
 * time, batch_no and voucher_no, the same keys ManagerCallback.onTradeSuccess fills. A key absent
 * from the map prints as "null". Its button closes through LeftClickListener, so onNegClick runs
 * only if a listener was set on the dialog.
 */
package cn.brisatix.upay.dialog;

import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisatix.upay.util.ResourceHelper;

/**
 * 显示持卡人签名和交易信息, 按钮关闭对话框并回调 onNegClick
 */
public class SignatureDialog extends UpayDialog {
	private final Bitmap signature;
	private final Map<String, String> trade;

	public SignatureDialog(Context context, Bitmap signature, Map<String, String> trade) {
		super(context);
		this.signature = signature;
		this.trade = trade;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An outside touch does not close it.
		setCanceledOnTouchOutside(false);
		ResourceHelper resources = new ResourceHelper(getContext().getPackageName());
		setContentView(resources.getLayout("upay_dialog_signature"));
		((ImageView) findViewById(resources.getId("imgSignature"))).setImageBitmap(signature);
		((TextView) findViewById(resources.getId("tvTrade"))).setText("卡号: " + trade.get("account") + "\n时间: "
				+ trade.get("time") + "\n批次号: " + trade.get("batch_no") + "\n凭证号: " + trade.get("voucher_no"));
		findViewById(resources.getId("btnClose")).setOnClickListener(new LeftClickListener(this));
	}
}
