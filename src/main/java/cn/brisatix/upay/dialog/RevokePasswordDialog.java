/*
 * Refund password prompt: it shows the amount in yuan, compares the typed text with the password
 * given at construction, and on a match dismisses itself and calls onPosClick. A mismatch writes
 * an error line and leaves the dialog open for another try; cancel goes through LeftClickListener.
 */
package cn.brisatix.upay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.brisatix.upay.util.DisplayUtils;
import cn.brisatix.upay.util.ResourceHelper;

/**
 * 退款前输入管理员密码: 密码正确回调 onPosClick, 错误时提示并保留对话框, 取消回调 onNegClick
 */
public class RevokePasswordDialog extends UpayDialog implements View.OnClickListener {
	private final String password;
	private final long amount;
	private EditText passwordView;
	private TextView errorView;

	public RevokePasswordDialog(Context context, String password, long amount, DialogListener listener) {
		super(context);
		this.password = password;
		this.amount = amount;
		setListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close it, so it ends through a button.
		setCanceledOnTouchOutside(false);
		ResourceHelper resources = new ResourceHelper(getContext().getPackageName());
		setContentView(resources.getLayout("upay_dialog_revoke"));
		((TextView) findViewById(resources.getId("tvAmount"))).setText("退款金额: " + DisplayUtils.centToString(amount));
		passwordView = findViewById(resources.getId("etPassword"));
		errorView = findViewById(resources.getId("tvPwdError"));
		findViewById(resources.getId("btnCancel")).setOnClickListener(new LeftClickListener(this));
		findViewById(resources.getId("btnConfirm")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Exact, case-sensitive match with no trimming: "123456 " fails against "123456".
		if (!passwordView.getText().toString().equals(password)) {
			errorView.setText("密码错误");
			return;
		}
		dismiss();
		// There is no null check here, so the listener passed to the constructor must not be null.
		listener.onPosClick();
	}
}
