/*
 * Turns the first local result broadcast into a UpayResult for the task's callback, then
 * unregisters, so a UpayTask reports a single result in its lifetime.
 */
package cn.brisatix.upay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 符合 只要注册lister Intent 就会触发广播 我们现在将所有参数都放到了Intent Extra中去传递了...到时候
 * 可以根据key值和失败回调去判断MPOS|微信|支付宝  交易结果...   
 *
 */
class UpayResultReceiver extends BroadcastReceiver {

	final UpayTask task;
	UpayResultReceiver(UpayTask task) {
		this.task = task;
	}

	public void onReceive(Context context, Intent intent) {
		//回调,已经支付完成(不管是否成功,都应该这样，否则合作方一直等待调用方的返回)
		if(null != task.callback){
			task.callback.onExecuteResult(task.parseResult(intent));
		}

		//取消注册
		task.unregisterResultReceiver();
	}
}
