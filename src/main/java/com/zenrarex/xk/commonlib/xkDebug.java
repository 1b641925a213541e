/*
 * Static debug helpers: logcat wrappers, a toast channel, and a debug log that can go to logcat
 * and to a daily file. Two flags gate the output: debugMode, set through SetDebugMode, and
 * logcatEnabled, set through setLogcatEnable. Toasts are posted as messages to one shared Handler
 * and are built with the Context stored by SetContext, so SetContext has to run before
 * ShowToastForce.
 */
package com.zenrarex.xk.commonlib;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class 	xkDebug
{
	private static boolean 				debugMode = false;
	private static boolean 	logcatEnabled = false;
	private static Context 	context = null;
	private static String  	logFormat = "%s %s\n";
	/**
	 * Built and sorted lazily by isCheckerPackage; WriteDebugLog sends a line to the file or to
	 * logcat only if its package is in this list.
	 */
	private static List<String> checkerPackages = null;
	private static Toast 			toast = null;

	/**
	 * Created without a Looper argument, so messages are handled on the looper of the thread that
	 * first initializes this class; the what code chooses a long or short toast.
	 */
	public final static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 8100) {
				String strMessage = msg.getData().getString("strMessage");

				// Cancelling the previous toast makes the new one replace it rather than wait
				// behind it.
				if (toast != null)
					toast.cancel();

				toast = Toast.makeText(context, strMessage, Toast.LENGTH_LONG);
				toast.show();
			}
			else if (msg.what == 8200) { // ShowToastForce
				String strMessage = msg.getData().getString("strMessage");

				if (toast != null)
					toast.cancel();

				toast = Toast.makeText(context, strMessage, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	public static boolean 		IsDebugMode()
	{
		return debugMode;
	}

	public static void 				SetContext( Context in_context )
	{
		context = in_context;
	}

	public static void SetDebugMode(boolean debugMode )
	{
		xkDebug.debugMode = debugMode;
	}

	public static void ShowToast( String in_strMessage ) {}

	public static void ShowToastForce( String in_strMessage )
	{
		try
		{
			Message msg = xkDebug.handler.obtainMessage();
			Bundle bundle = new Bundle();

			bundle.putString("strMessage", in_strMessage);

			msg.setData(bundle);
			msg.what = 8200;

			// Any failure in building or sending the message is swallowed, so a toast request
			// never throws to the caller.
			xkDebug.handler.sendMessage(msg);
		}
		catch (Exception e) {}
	}

	public static void WriteBrowserLog( String in_strFormat, Object... args ) {}
	public static void writeLocationLog( String in_strFormat, Object... args ) {}

	public static void WriteDebugLog( String in_strPackage, String in_strFormat, Object... args )
	{
		FileOutputStream output = null;
		OutputStreamWriter writer = null;
		BufferedWriter bw = null;

		try
		{
			boolean isDebug = IsDebugMode();
			boolean isFileLogging = false;

			if (in_strPackage == null || in_strFormat == null)  {
				return;
			}

			// Formatting happens only when some output can follow. For example, package
			// LOG_DEFAULT_PKG_CHECKER, format "x=%d" and args {5} give "[LOG_DEFAULT_PKG_CHECKER]
			// x=5". logFormat then puts a "[yyyy-MM-dd HH:mm:ss]" stamp in front and adds a
			// newline.
			if (isDebug || logcatEnabled)
			{
				isFileLogging = isCheckerPackage(in_strPackage);

				// Without args the format text is kept as it is, because the later formats pass it
				// only as an argument.
				if (args != null && args.length > 0) {
					in_strFormat = String.format(in_strFormat, args);
				}

				in_strFormat = String.format("[%s] %s", in_strPackage, in_strFormat);

				SimpleDateFormat f = null;
				f = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]", Locale.getDefault());

				if (logFormat != null && in_strFormat != null) {
					in_strFormat = String.format(logFormat, f.format(System.currentTimeMillis()), in_strFormat);
				}
			}

			// The file write needs debugMode, not just logcat. Lines are appended to
			// Downloads/xkLog/ExportedLog_yyyyMMdd.txt, one file per local day.
			if (isDebug && isFileLogging)
			{
				String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				File targetDir = new File(dirPath, "xkLog");

				if (!targetDir.exists()) {
					// If the folder cannot be made, the whole call returns, which skips the logcat
					// line as well.
					if (targetDir.mkdirs() == false) {
						return;
					}
				}

				File file = new File(targetDir, "ExportedLog_" + format.format(System.currentTimeMillis()) + ".txt");

				// write only if the file already exists or could be created
				if (file.exists() || file.createNewFile()) {
					output = new FileOutputStream(file, true);
					writer = new OutputStreamWriter(output);
					bw = new BufferedWriter(writer);

					bw.write(in_strFormat);
					bw.flush();
				}
			}

			// Logcat output needs logcatEnabled and a checker package; debugMode is not required.
			if (logcatEnabled && isFileLogging) {
				Log.d("xkDebug", in_strFormat);
			}
		}
		catch (Exception e) {}
		finally
		{
			// Closed from the outermost writer in: closing bw also closes the streams it wraps,
			// and the later close calls on already-closed streams do nothing.
			if (null != bw)
			{
				try
				{
					bw.close();
				}
				catch (Exception e) {}
			}

			if (null != writer)
			{
				try
				{
					writer.close();
				}
				catch (Exception e) {}
			}

			if (null != output)
			{
				try
				{
					output.close();
				}
				catch (Exception e) {}
			}
		}
	}

	public static void WriteFileLog( String in_strMessage )
	{
		// Gated on debugMode; WriteFileLogForce makes the same call without this check.
		if( debugMode == true )
		{
			writeFileLogInternal(in_strMessage);
		}
	}

	public static void WriteFileLogForce( String in_strMessage )
	{
		writeFileLogInternal(in_strMessage);
	}

	private static void writeFileLogInternal( String in_strMessage ) {}

	/**
	 * Logs under the tag "xk" only in debug mode, and a null message is printed as "null".
	 */
	public static void d( String log )
	{
		if( debugMode == true )
		{
			Log.d( "xk", (log == null ? "null" : log) );
		}
	}

	public static void e( String log )
	{
		if( debugMode == true )
		{
			Log.e( "xk", (log == null ? "null" : log) );
		}
	}

	private static boolean isCheckerPackage(String in_strPackage) {
		if (checkerPackages == null) {
			checkerPackages = new ArrayList<String>();
			checkerPackages.add("LOC_RUNNING_PKG_CHECKER");
			checkerPackages.add("LOG_DEFAULT_PKG_CHECKER");

			Collections.sort(checkerPackages);
		}
		// binarySearch needs a sorted list, which is why the list is sorted above; a non-negative
		// index means an exact match.
		return (Collections.binarySearch(checkerPackages, in_strPackage) >= 0);
	}

	public static void setLogcatEnable(boolean isEnabled) {
		logcatEnabled = isEnabled;
	}


	/**
	 * The tag becomes "xk " followed by the given tag, for example "xk Net".
	 */
	public static void d(String tag,  String log )
	{
		if( debugMode == true )
		{
			Log.d( "xk " + tag, ( log == null ? "null" : log ) );
		}
	}

	public static void e( String tag, String log )
	{
		if( debugMode == true )
		{
			Log.e( "xk " + tag, ( log == null ? "null" : log ) );
		}
	}
}
