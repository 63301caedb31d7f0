/*
 * Mutable request a partner fills before a checkout or revocation; every setter stores its
 * argument unchecked, so nulls, zero and negative amounts pass through unchanged.
 */
package cn.brisatix.upay;

/**
 * 合作方的订单: 金额以分为单位, transactionId 为收银台返回的订单号
 */
public class OrderInfo {

	private String merchantId;
	private String appId;
	private String sign;
	private String operId;
	private String subject;
	/**
	 * A long count of cents, e.g. 2580 is 25.80 yuan, the text DisplayUtils.centToString gives for
	 * it.
	 */
	private long amount;
	private String curType;
	/**
	 * Null until set; CardTest uses UPAY_LAKALA for card payments.
	 */
	private PayMethod payMethod;
	/**
	 * For a revocation CardTest sets this to the order id of the earlier payment result.
	 */
	private String transactionId;
	private String orderId;
	/**
	 * With transactionId and voucherNo this names the card trade to undo; CardTest copies them
	 * from the earlier payment result.
	 */
	private String batchNo;
	private String voucherNo;
	private String time;
	/**
	 * Null until a setter runs; otherwise CHECKOUT or REVOKE.
	 */
	private ExecuteType executeType;

	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public String getCurType() {
		return curType;
	}
	public void setCurType(String curType) {
		this.curType = curType;
	}
	public PayMethod getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(PayMethod payMethod) {
		this.payMethod = payMethod;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ExecuteType getExecuteType() {
		return executeType;
	}
	public void setExecuteType(ExecuteType executeType) {
		this.executeType = executeType;
	}
}
