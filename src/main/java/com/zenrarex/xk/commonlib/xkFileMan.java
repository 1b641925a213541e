/*
 * Builds file paths in one folder per kind under the app cache directory. Every getter except
 * GetPath first makes sure its folder exists and holds an empty .nomedia file. It then appends the
 * caller's name and that kind's extension, so GetAppIconFilePath(ctx, "abc") gives
 * "<cache>/AppIcon/abc.png".
 */
package com.zenrarex.xk.commonlib;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class xkFileMan {
	public static String GetAppIconFilePath(Context in_oContext, String in_strAppHash) {
		ensureNoMediaDir(in_oContext, "AppIcon");

		return GetPath(in_oContext, "AppIcon") + in_strAppHash + ".png";
	}
	
	public static String GetPath(Context in_oContext, String in_strPath) {
		// Always ends with a slash, so callers append a bare file name.
		return in_oContext.getCacheDir().getAbsolutePath() + "/" + in_strPath + "/";
	}
	
	public static String GetVideoThumbnailPath(Context in_oContext, String in_strDeviceID) {
		ensureNoMediaDir(in_oContext, "VideoThumbnail");
		
		return GetPath(in_oContext, "VideoThumbnail") + in_strDeviceID + ".png";
	}
	
	public static String GetLiveScreenPath(Context in_oContext, String in_strFileName) {
		ensureNoMediaDir(in_oContext, "LiveScreen");

		String strReturnValue = GetPath(in_oContext, "LiveScreen") + in_strFileName;
		String strExtension = ".jpg";

		// Adds ".jpg" only when the path has no ".jpg" anywhere, and the check is case-sensitive:
		// "shot" becomes "shot.jpg", "shot.jpg" stays, and "shot.JPG" becomes "shot.JPG.jpg".
		if (-1 == strReturnValue.indexOf(strExtension))
			strReturnValue += strExtension;

		return strReturnValue;
	}
	
	public static String GetVideoSamplePath(Context in_oContext, String in_strFileName) {
		ensureNoMediaDir(in_oContext, "VideoSample");
		
		return GetPath(in_oContext, "VideoSample") + in_strFileName + ".mp4";
	}
	
	public static String GetUCCThumbnailPath(Context in_oContext, String in_strDeviceID) {
		ensureNoMediaDir(in_oContext, "UCCThumbnail");
		
		return GetPath(in_oContext, "UCCThumbnail") + in_strDeviceID + ".avi";
	}

	private static void ensureNoMediaDir(Context context, String dest) {
		String strDirPath = context.getCacheDir().getAbsolutePath() + "/" + dest + "/";
		File oDirHandle = new File(strDirPath);

		// createNewFile leaves an existing .nomedia untouched and returns false; an IOException
		// only ends this method, so the path getters still return their path.
		if (oDirHandle.isDirectory()) {
			strDirPath += "/.nomedia";
			File oFileHandle = new File(strDirPath);

			try {
				oFileHandle.createNewFile();
			} catch (IOException e) {
				return;
			}
		} else {

			strDirPath = context.getCacheDir().getAbsolutePath() + "/" + dest;
			oDirHandle = new File(strDirPath);
			// mkdir creates only the last folder and relies on the cache directory existing; its
			// result is not checked, so a failed mkdir surfaces as the IOException caught below.
			oDirHandle.mkdir();

			strDirPath += "/.nomedia";
			File oFileHandle = new File(strDirPath);

			try {
				oFileHandle.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
	}


}
