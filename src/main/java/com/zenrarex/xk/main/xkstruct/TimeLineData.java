package com.zenrarex.xk.main.xkstruct;

/**
 * One timeline entry as the server lists it; image type 1 draws a message row, 0 the others.
 */
public class TimeLineData {

	private final String type;
	private final String date;
	private final String from;
	private final String device;
	private final String sex;
	private final String label;
	private final String packageName;
	private final String result;
	private final String message;
	private final String refer;
	private final int imageType;

	public TimeLineData(String strType, String strDate, String strFrom, String strDevice, String strSex, String strLabel,
			String strPackage, String strResult, String strMessage, String strRefer, int nImageType) {
		type = strType;
		date = strDate;
		from = strFrom;
		device = strDevice;
		sex = strSex;
		label = strLabel;
		packageName = strPackage;
		result = strResult;
		message = strMessage;
		refer = strRefer;
		imageType = nImageType;
	}

	public String GetType() { return type; }

	public String GetDate() { return date; }

	public String GetFrom() { return from; }

	public String GetDevice() { return device; }

	public String GetSex() { return sex; }

	public String GetLabel() { return label; }

	public String GetPackage() { return packageName; }

	public String GetResult() { return result; }

	public String GetMessage() { return message; }

	public String GetRefer() { return refer; }

	public int GetImageType() { return imageType; }
}
