/*
 * Looks up an order on a background thread and passes the outcome to the callback on that same
 * thread. run sends the order's ids and sign to ApiClient.queryOrderById. Only a reply code of
 * 10000 builds a UpayResult from the parsed OrderResult; otherwise the callback gets null. For
 * pay_way "lakala", the pay detail is parsed by TradeParser and fills the voucher number, account
 * and amount. "alipay" maps to UPAY_ALIPAY, and any other value maps to UPAY_WEIXIN.
 */
package cn.brisatix.upay;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.TradeParser;

final class OrderQueryThread extends Thread {

	final OrderInfo orderInfo;
	final UpayCallBack callback;
	OrderQueryThread(OrderInfo orderInfo, UpayCallBack callBack) {
		this.orderInfo = orderInfo;
		this.callback = callBack;
	}
	@Override
	public void run() {
		super.run();
		UpayResult result = null;
		HttpResult httpResult = ApiClient.queryOrderById(
				orderInfo.getMerchantId(), 
				orderInfo.getAppId(), 
				orderInfo.getSign(), 
				orderInfo.getTransactionId(), 
				orderInfo.getOrderId());
		
		if(httpResult.getCode() == 10000){
			OrderResult orderResult = OrderResult.parse(httpResult.getData());
			String orderPayDetail = orderResult.getOrder_pay_detail();
			result = new UpayResult();
			result.setTime(orderResult.getCtime());
			result.setState(orderResult.getStatus());
			result.setOrderId(orderResult.getOrder_sn());
			result.setAmount(orderResult.getTotal_fee());
			String payWay = orderResult.getPay_way();
			if("lakala".equalsIgnoreCase(payWay)){
				//解析交易信息
				
			    com.lakala.mpos.sdk.transaction.b trade = TradeParser.parseTrade(orderPayDetail);

			    result.setVoucherNo(trade.billno);
			    
			    result.setPayMethod(PayMethod.UPAY_LAKALA);
			    
			    result.setAccount(trade.stdpriacc);
			    // The trade amount parsed from its string overrides the total_fee set above.
			    result.setAmount(Long.valueOf(trade.stdtrnsamt));
			    
			}else if("alipay".equalsIgnoreCase(payWay)){
				result.setPayMethod(PayMethod.UPAY_ALIPAY);
			}else {
				result.setPayMethod(PayMethod.UPAY_WEIXIN);
			}
		}
		
		// Called on this worker thread, so a caller that touches views must switch to the main
		// thread itself.
		if(null != callback){
			callback.onExecuteResult(result);
		}
	}
}
