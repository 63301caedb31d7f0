package cn.brisatix.upay;

/**
 * 执行类型: 付款或撤销
 */
public enum ExecuteType {
	CHECKOUT, REVOKE
}
