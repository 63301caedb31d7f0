/*
 * Checks the store credentials off the main thread, then hands control back to MainActivity.
 * onPreExecute shows the progress view, and doInBackground passes storeId, appId and sign to
 * ApiClient.checkPermissions. onPostExecute, back on the main thread, handles the reply. A code of
 * 10000 stores the parsed Store and calls validateStore, then handleCategory. Any other code shows
 * the server message, or a fixed one when that is empty, and finishes.
 */
package cn.brisatix.upay;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.network.ApiClient;

class VerifyStoreTask extends AsyncTask<String, Void, HttpResult> {

	final MainActivity activity;
	VerifyStoreTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected HttpResult doInBackground(String... params) {
			return ApiClient.checkPermissions(params[0],params[1],params[2]);
	}

	@Override
	protected void onPostExecute(HttpResult result){
		if(null == result){
			activity.showErrorThenFinish("验证失败");
			return;
		}
		activity.progressView.setVisibility(View.GONE);
		
		if(result.getCode() == 10000){
			//验证成功
            activity.store = Store.parseStore(result.getData());
			activity.validateStore(activity.store);
			activity.handleCategory();
		}else{
			String msg = result.getMsg();
			
			activity.showErrorThenFinish(TextUtils.isEmpty(msg) ? "验证失败" : msg);
		}
	}

}
