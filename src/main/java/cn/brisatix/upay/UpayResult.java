/*
 * Plain holder for one transaction outcome. UpayTask.parseResult fills it from broadcast extras,
 * and OrderQueryThread fills it from the server reply.
 */
package cn.brisatix.upay;

/**
 * 支付结果
 */
public class UpayResult {

	//交易订单号
	private String orderId;
	
	//金额
	private long amount;
	
	//账户信息
	private String account;
	
	// 时间
	private String time;
	
	/**
	 * -1 when the broadcast carried no state extra; from the order query it is the server's
	 * status.
	 */
	private int state;
	
	/**
	 * An empty string from parseResult when absent. The order query never sets it.
	 */
	private String batchNo;
	
	private String voucherNo;
	
	/**
	 * Null when the broadcast had no payMethod extra.
	 */
	private PayMethod payMethod;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	public PayMethod getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(PayMethod payMethod) {
		this.payMethod = payMethod;
	}
}
