/*
 * Compares the running device's API level, Build.VERSION.SDK_INT, with a given level or with a
 * named release family. On API 21, IsOS_High(21) is false, IsOS_EqualHigh(21) is true and
 * IsLollipop() is true.
 */
package com.zenrarex.xk.commonlib;

import android.os.Build;

public class xkVerCheck {
	public static int GetCurOSVerCode() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String GetCurOSVerName() {
		// Returns the user-visible release string, not the numeric level.
		return Build.VERSION.RELEASE;
	}
	
	public static boolean IsOS_High(int in_nVerCode) {
		return GetCurOSVerCode() > in_nVerCode;
	}
	
	public static boolean IsOS_EqualHigh(int in_nVerCode) {
		return GetCurOSVerCode() >= in_nVerCode;
	}
	
	public static boolean IsOS_Low(int in_nVerCode) {
		return GetCurOSVerCode() < in_nVerCode;
	}
	
	public static boolean IsOS_EqualLow(int in_nVerCode) {
		return GetCurOSVerCode() <= in_nVerCode;
	}
	
	public static boolean IsOS_Equals(int in_nVerCode) {
		return GetCurOSVerCode() == in_nVerCode;
	}
	
	public static boolean IsGingerbread() {
		// Each family check covers its first and last API level inclusive; Gingerbread is 9
		// through 10.
		return GetCurOSVerCode() >= Build.VERSION_CODES.GINGERBREAD && GetCurOSVerCode() <= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	public static boolean IsHoneycomb() {
		return GetCurOSVerCode() >= Build.VERSION_CODES.HONEYCOMB && GetCurOSVerCode() <= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean IsIceCreamSandwich() {
		return GetCurOSVerCode() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && GetCurOSVerCode() <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static boolean IsJellyBean() {
		return GetCurOSVerCode() >= Build.VERSION_CODES.JELLY_BEAN && GetCurOSVerCode() <= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean IsKitkat() {
		// KitKat includes KITKAT_WATCH, so it covers 19 through 20.
		return GetCurOSVerCode() >= Build.VERSION_CODES.KITKAT && GetCurOSVerCode() <= Build.VERSION_CODES.KITKAT_WATCH;
	}

	public static boolean IsLollipop() {
		return GetCurOSVerCode() >= Build.VERSION_CODES.LOLLIPOP && GetCurOSVerCode() <= Build.VERSION_CODES.LOLLIPOP_MR1;
	}
}
