/*
 * Stand-in for the Lakala card reader SDK, which can't be had here: a card trade (voucher,
 * batch, card account, amount in cents, time). Written from its callers, not from the SDK.
 */
package com.lakala.mpos.sdk.transaction;

public class b {
	/** voucher number */
	public String billno;
	public String batchno;
	/** card account */
	public String stdpriacc;
	/** amount in cents */
	public String stdtrnsamt;
	/** yyyyMMddHHmmss */
	public String trntime;
}
