/*
 * Stand-in for the Lakala card reader SDK, which can't be had here: the signature screen, a
 * blank pad with one button that returns the pad as "bmpData" with result code 0.
 */
package com.lakala.mpos.sdk.transaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SignatureActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button button = new Button(this);
		button.setId(android.R.id.button1);
		button.setText("确认签名");
		button.setOnClickListener(this);
		setContentView(button);
	}

	@Override
	public void onClick(View v) {
		Bitmap pad = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
		pad.eraseColor(Color.WHITE);
		setResult(0, new Intent().putExtra("bmpData", pad));
		finish();
	}
}
