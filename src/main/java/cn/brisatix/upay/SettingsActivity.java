/*
 * Settings screen that shows the store name from the starting intent and edits the saved reader
 * address, accepting it only when it is a valid Bluetooth address.
 */
package cn.brisatix.upay;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.util.ResourceHelper;

/**
 * 设置页面: 显示商户名称, 保存刷卡器的蓝牙地址
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

	private EditText macView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ids are looked up by name at runtime; a name that is not found yields 0.
		ResourceHelper resources = new ResourceHelper(getPackageName());
		setContentView(resources.getLayout("upay_activity_settings"));
		((TextView) findViewById(resources.getId("tvStoreName"))).setText(getIntent().getStringExtra(MsgInfo.STORE_NAME));
		macView = findViewById(resources.getId("etMac"));
		// Prefills the saved address, or leaves the field empty when none was saved.
		macView.setText(DeviceConfig.getBlueToothMac(this));
		findViewById(resources.getId("btnSave")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Upper-casing first lets "00:11:22:aa:bb:cc" pass, since checkBluetoothAddress accepts
		// only upper-case hex.
		String mac = macView.getText().toString().trim().toUpperCase();
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			// On invalid input the screen stays open and nothing is saved.
			Toast.makeText(this, "蓝牙地址无效:" + mac, Toast.LENGTH_SHORT).show();
			return;
		}
		DeviceConfig.setBlueToothMac(this, mac);
		Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
		finish();
	}
}
