/*
 * Shared constants for the payment screens. They cover the intent extra keys a caller and the
 * activities must agree on, the numeric codes posted to the activities' Handler, and the result
 * codes handed back through setResult. BaseMposActivity reads the ARG_ keys from its starting
 * intent and switches on the NET_WORK_, ALIPAY_STATE_ and PAY_STATE_ codes. The subclasses return
 * WECHAT_ or ALIPAY_ result codes with ARG_ extras. The class holds no state, only compile-time
 * constants and one enum.
 */
package cn.brisatix.upay.bean;

public final class MsgInfo {
	/** 交易类型: 付款, 撤销, 余额查询 */
	public enum Category {
		/**
		 * BaseMposActivity turns the ARG_CATEGORY string extra into a constant with
		 * Category.valueOf, so callers must pass exactly "checkout", "revoke" or "query". Any
		 * other string throws IllegalArgumentException, and renaming a constant changes the string
		 * callers must send.
		 */
		checkout, revoke, query
	}

	public static final String ACTION = "cn.brisatix.upay.CASHIER";
	public static final String FILTER_UPAY = "cn.brisatix.upay.fengshou";
	public static final String STORE_NAME = "store_name";

	/*************************************************** 参数	*******************************************************/
	
	/**
	 * 订单金额
	 */
	public static final String ARG_AMOUNT = "amount";
	/**
	 * Each ARG_ value is the literal extra key; the sending intent and the reading activity must
	 * use the same string, so changing a value breaks callers that hard-code the old key.
	 */
	public static final String ARG_APP_ID = "appId";
	public static final String ARG_SIGN = "sign";
	public static final String ARG_CATEGORY = "category";
	public static final String ARG_STOREID = "storeId";
	public static final String ARG_OPERID = "operId";
	public static final String ARG_CURTYPE = "curType";
	public static final String ARG_TIME = "time";
	public static final String ARG_PAY_METHOD = "payMethod";
	public static final String PAY_METHOD_ALIPAY = "alipay";
	public static final String PAY_METHOD_LAKALA = "lakala";
	public static final String PAY_METHOD_WECHAT = "wechat";
	public static final String ARG_ACCOUNT = "account";//支付宝：账号
	public static final String ARG_SUBJECT = "subject";
	public static final String ARG_VOUCHER_NO = "voucherNo";
	public static final String ARG_BATCH_NO = "batchNo";
	public static final String ARG_ORDER_ID = "orderId";
	public static final String ARG_STATE = "state";
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/** mpos:刷卡 */
	public static final int REQUEST_CODE_MAIN_MPOS_CHECKOUT = 1000;
	/** mpos:退款发卡 */
	public static final int REQUEST_CODE_MAIN_MPOS_REVOKE = 1001;
	/** 扫码:支付宝支付 */
	public static final int REQUEST_CODE_MAIN_ALIPLAY_CHECKOUT = 2000;
	/** 扫码:支付宝退款 */
	public static final int REQUEST_CODE_MAIN_ALIPLAY_REVOKE = 2001;
	/** 扫码:微信支付 */
	public static final int REQUEST_CODE_MAIN_WECHAT_CHECKOUT = 3000;
	/** 扫码:微信退款 */
	public static final int REQUEST_CODE_MAIN_WECHAT_REVOKE = 3001;
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 权限开通成功
	 */
	public static final int PERMISSIONS_SUCCESS = 8888;
	/**
	 * 权限申请失败
	 */
	public static final int PERMISSIONS_FIALED = 4444;
	/**
	 * 网络数据获取成功
	 */
	public static final int NET_WORK_SUCCESS = 200;
	/**
	 * 网络数据获取失败
	 */
	public static final int NET_WORK_FAILED = 400;

	/*************************************************** 事件	*******************************************************/

	/**
	 * 消费
	 */
	public static final int MESSAGE_CONSUME = 0x01;
	/**
	 * 余额查询
	 */
	public static final int MESSAGE_BALANCE_INQUIRY = 0x02;
	/**
	 * 消费撤销
	 */
	public static final int MESSAGE_CONSUME_REVOCATION = 0x03;
	/**
	 * 注销终端
	 */
	public static final int MESSAGE_DEVICE_DEACTIVE = 0x04;

	/**
	 * 刷卡中
	 */
	public static final int MESSAGE_STATE_SWIPER = 0x05;

	/**
	 * 密码输入提示
	 */
	public static final int MESSAGE_STATE_PIN_INPUTE = 0x06;
	/**
	 * 网络连接提示
	 */
	public static final int MESSAGE_STATE_NET_CONNECTING = 0x07;
	/**
	 * 连接刷卡器提示
	 */
	public static final int MESSAGE_STATE_DEVICE_CONNECTING = 0x08;
	/**
	 * 本地交易成功提示
	 */
	public static final int MESSAGE_STATE_SUCCESS = 0x09;
	/**
	 * 打印
	 */
	public static final int MESSAGE_STATE_PRINT_SUCCESS = 0x0a;
	/**
	 * 刷卡器下载参数
	 */
	public static final int MESSAGE_STATE_UPDATE_SUCCESS = 0x0b;
	/**
	 * 等待刷卡器下载参数
	 */
	public static final int MESSAGE_STATE_WAITFOR_UPDATE = 0x0c;
	/**
	 * 刷卡器签到认证成功
	 */
	public static final int MESSAGE_STATE_AUTH_SUCCESS = 0x0d;
	/**
	 * 出错
	 */
	public static final int MESSAGE_STATE_ERROR = 0x0e;
	/**
	 * 刷卡器成功
	 */
	public static final int MESSAGE_CONSUME_SUCCESS = 0x0f;
	/**
	 * 激活刷卡器成功
	 */
	public static final int MESSAGE_STATE_ACTIVE_SUCCESS = 0x10;
	/**
	 * 注销刷卡器操作确认提示
	 */
	public static final int MESSAGE_STATE_WAITFOR_ACTIVE_CONFIRM = 0x11;

	/**
	 * This shares the value 0x0c with MESSAGE_STATE_WAITFOR_UPDATE, so a receiver cannot tell the
	 * two apart, and one switch cannot list both as case labels because duplicate case labels do
	 * not compile.
	 */
	public static final int MESSAGE_STATE_WAITFOR_ACTIVE = 0x0c;
	/**
	 * 用户签名
	 */
	public static final int MESSAGE_SIGNATURE = 0x12;
	/**
	 * 完成刷卡
	 */
	public static final int MESSAGE_FINISH = 0x13;
	/**
	 * 查询余额完成
	 */
	public static final int MESSAGE_BALANCE_INQUIRY_SUCCESS = 0x14;
	/**
	 * 撤销交易完成
	 */
	public static final int MESSAGE_CONSUME_REVOKE_SUCCESS = 0x15;
	
	/**
	 * 支付超时
	 */
	public static final int PAY_STATE_TIMEOUT = 3333;
	
	/**
	 * 订单关闭
	 */
	public static final int PAY_STATE_CLOSED = 4004;
	
	/*********************************************事件所携带参数**************************************************************************************************/
	public static final String ARG_TRAN_ERROR_CODE = "arg_tran_error_code";
	/**
	 * Extra keys for attaching an error code and message to an event.
	 */
	public static final String ARG_TRAN_ERROR_MSG = "arg_tran_error_msg";
	
	
	/******************************************************mpos对外接口*********************************************************************************************/
	/**
	 * 输入或者扫码得到了结果,可以进行请求交易.
	 */
	public static final int ALIPAY_STATE_GOT_CODE = 0x4E20;
	/**
	 * 调用支付宝结果
	 */
	public static final int ALIPAY_STATE_PAY_SUCCESS = 0x4E21;
	/**
	 * The ALIPAY_STATE_ codes run from 0x4E20 to 0x4E25, that is 20000 to 20005. They stay clear
	 * of NET_WORK_ 200/400 and PAY_STATE_ 3333/4004, which arrive at the same handleMessage
	 * switch, so no case label collides.
	 */
	public static final int ALIPAY_STATE_PAY_FAILED = 0x4E22;
	public static final int ALIPAY_STATE_PAY_CANCEL = 0x4E23;
	/**
	 * 条码错误
	 */
	public static final int ALIPAY_STATE_ERROR_CODE = 0x4E24;
	/**
	 * 等待用户付款
	 */
	public static final int ALIPAY_STATE_WAIT_USER_PAY = 0x4E25;
	
	/**
	 * Carries a Serializable Store object; BaseMposActivity casts the extra straight to Store.
	 */
	public static final String ARG_STORE = "arg_store";
	
	/**
	 * These values start at 1, Android's RESULT_FIRST_USER, so they never equal RESULT_OK (-1) or
	 * RESULT_CANCELED (0). The caller's onActivityResult can therefore tell a platform cancel from
	 * these outcomes.
	 */
	public static final int ALIPAY_RESULT_CODE_REVOKE 	= 0x01;
	public static final int ALIPAY_RESULT_CODE_CHECKOUT = 0x02;
	public static final int LAKALA_RESULT_CODE_REVOKE = 0x03;
	public static final int LAKALA_RESULT_CODE_CHECKOUT = 0x04;
	/**
	 * BaseMposActivity sets this code on network failure, a closed order, a query timeout and a
	 * scanner error, not only on a user cancel.
	 */
	public static final int UPAY_CANCELED_BY_USER = 0x05;
	public static final int WECHAT_RESULT_CODE_REVOKE 	= 0x06;
	public static final int WECHAT_RESULT_CODE_CHECKOUT = 0x07;

}
