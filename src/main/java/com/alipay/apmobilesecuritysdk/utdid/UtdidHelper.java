/*
 * Calls a static getUtdid(Context) that is found by class-name lookup at runtime, so nothing here
 * links against that class when compiling.
 */
package com.alipay.apmobilesecuritysdk.utdid;

import android.content.Context;

// 通过反射获得utdid，失败时返回空字符串
public final class UtdidHelper {
	public static String getUtdid(Context context) {
		try {
			return (String) Class.forName("com.e.a.c")
					.getMethod("getUtdid", new Class[] { Context.class })
					.invoke(null, new Object[] { context });
		} catch (Exception e) {
			return "";
		}
	}
}
