/*
 * Turns cents into yuan text and dp into pixels by screen density.
 */
package cn.brisatix.upay.util;

import java.math.BigDecimal;

import android.content.Context;

public final class DisplayUtils {

	/** 分转为元, 1250 -> "12.50" */
	public static String centToString(long cent) {
		return BigDecimal.valueOf(cent, 2).toPlainString();
	}

	public static int dpToPx(int dp, Context context) {
		// E.g. 16 dp at density 1.5 gives 24 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
