/*
 * Partner-side listener through which a transaction's UpayResult is delivered.
 */
package cn.brisatix.upay;

/**
 * 合作方实现, 接收交易结果
 */
public interface UpayCallBack {
	void onExecuteResult(UpayResult result);
}
