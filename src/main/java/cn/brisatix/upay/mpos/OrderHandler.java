/*
 * Handles the order-creation reply on the main thread, where generateOrderId builds it. On success
 * it stores the order number in the activity and starts reader setup; a parse failure or network
 * failure only shows an error.
 */
package cn.brisatix.upay.mpos;

import android.os.Handler;
import android.os.Message;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderInfo;

class OrderHandler extends Handler{
	
	final MposActivity activity;
	
	OrderHandler(MposActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MsgInfo.NET_WORK_SUCCESS:
        	OrderInfo info = OrderInfo.parseHttpResultData((HttpResult)msg.obj);
        	if(info != null){
        		activity.orderId = info.getOrder_sn();
        		// orderId is set before initManager so setResultData later copies the generated
        		// number into the result.
        		activity.initManager();
        	}else{
                activity.showError("生成订单失败!", "");
        	}
            break;
        case MsgInfo.NET_WORK_FAILED:
        	// The failure text comes from msg.obj, which must be non-null here.
        	activity.showError(msg.obj.toString(), "");
            break;
        default:
            break;
        }
    }
}
