/*
 * Stand-in for the camera scanner, which can't be had here: a plain screen where the code is
 * typed. OK returns it as "arg_scan_result"; cancel returns result code 400.
 */
package zxing4wosai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity implements View.OnClickListener {
	private EditText codeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeView = new EditText(this);
		codeView.setId(android.R.id.edit);
		codeView.setHint("付款码");
		layout.addView(codeView);
		layout.addView(button(android.R.id.button1, "确定"));
		layout.addView(button(android.R.id.button2, "取消"));
		setContentView(layout);
	}

	private Button button(int id, String text) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == android.R.id.button1) {
			setResult(RESULT_OK, new Intent().putExtra("arg_scan_result", codeView.getText().toString()));
		} else {
			setResult(400);
		}
		finish();
	}
}
