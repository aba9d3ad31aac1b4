/*
 * Stores a static log-printing flag that setNeedPrintLog writes.
 */
package com.renvozo.core.mbccorelite.util;

/**
 * 桥接能力
 */
public class NativeJNIUtil {
	public static boolean sPrintLog;
	/**
	 * 设置底层log打印
	 */
	public static void setNeedPrintLog(boolean printLog) {
		sPrintLog = printLog;
	}
}
