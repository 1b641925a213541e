/*
 * Posts one icon file from iconPath to the upload path on the server base address, with the hash,
 * icon hash and version code as query parameters, and returns the helper's result.
 */
package com.zenrarex.xk.packagehistory.monitor;

import android.content.Context;

import com.zenrarex.xk.commonlib.http.xkhttpSend;

class NetworkMan {
	public static String SendIcon(Context ctx, String strHash, String strIconHash, int iVerionCode, String iconPath){
		return xkhttpSend.HttpsPostFileSend(ctx, DefinePackageHistory.SRV_URL, String.format("/mobile/upload-appicon?Hash=%s&IconHash=%s&VersionCode=%d", strHash, strIconHash, iVerionCode),
				"", iconPath);
	}
}
