/*
 * Stand-in for the Lakala card reader SDK, which can't be had here: the reader's sign-in
 * parameters. Written from MposActivity's calls, not from the SDK.
 */
package com.lakala.mpos.sdk.transaction;

public class a {
	String appId;
	String appKey;
	String lklMposUserName;
	String merchantNum;
	String lklMposPwd;

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setLklMposUserName(String lklMposUserName) {
		this.lklMposUserName = lklMposUserName;
	}
	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}
	public void setLklMposPwd(String lklMposPwd) {
		this.lklMposPwd = lklMposPwd;
	}
}
