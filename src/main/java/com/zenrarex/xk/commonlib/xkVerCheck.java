package com.zenrarex.xk.commonlib;

public class xkVerCheck {
	public static int GetCurOSVerCode() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String GetCurOSVerName() {
		return android.os.Build.VERSION.RELEASE;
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
		return GetCurOSVerCode() >= 9 && GetCurOSVerCode() <= 10;
	}

	public static boolean IsHoneycomb() {
		return GetCurOSVerCode() >= 11 && GetCurOSVerCode() <= 13;
	}

	public static boolean IsIceCreamSandwich() {
		return GetCurOSVerCode() >= 14 && GetCurOSVerCode() <= 15;
	}

	public static boolean IsJellyBean() {
		return GetCurOSVerCode() >= 16 && GetCurOSVerCode() <= 18;
	}

	public static boolean IsKitkat() {
		return GetCurOSVerCode() >= 19 && GetCurOSVerCode() <= 20;
	}

	public static boolean IsLollipop() {
		return GetCurOSVerCode() >= 21 && GetCurOSVerCode() <= 22;
	}
}
