package com.zenrarex.xk.main.xkstruct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the account as the server lists it, and after registration the installed one
 * with its serial and the time already used (type 1 is the blank row that ends the list).
 */
public class ProductData implements Parcelable, ProductDataImpl {

	private String product = "";
	private String serial = "";
	private String childName = "";
	private String sex = "";
	private TelecomData telecom = null;
	private String mobileNum = "";
	private String expireDate = "";
	private String status = "";
	private int expireDay = 0;
	private int type = 0;
	private long appUsedTime = 0;

	public ProductData(String strProduct, String strSerial, String strChildName, String strSex, TelecomData oTelecom,
			String strMobileNum, String strExpireDate, String strStatus, int nExpireDay, int nType) {
		this(strProduct, strSerial, strChildName, strSex, oTelecom, strMobileNum, strExpireDate, strStatus, nExpireDay, nType, 0);
	}

	public ProductData(String strProduct, String strSerial, String strChildName, String strSex, TelecomData oTelecom,
			String strMobileNum, String strExpireDate, String strStatus, int nExpireDay, int nType, long lAppUsedTime) {
		product = strProduct;
		serial = strSerial;
		childName = strChildName;
		sex = strSex;
		telecom = oTelecom;
		mobileNum = strMobileNum;
		expireDate = strExpireDate;
		status = strStatus;
		expireDay = nExpireDay;
		type = nType;
		appUsedTime = lAppUsedTime;
	}

	public String GetProduct() { return product; }

	public String GetSerial() { return serial; }

	public String GetChildName() { return childName; }

	public String GetSex() { return sex; }

	public TelecomData GetTelecom() { return telecom; }

	public String GetMobileNum() { return mobileNum; }

	public String GetExpireDate() { return expireDate; }

	public String GetStatus() { return status; }

	public int GetExpireDay() { return expireDay; }

	public int GetType() { return type; }

	public long GetAppUsedTime() { return appUsedTime; }

	@SuppressWarnings("rawtypes")
	@Override
	public Class getTelecomDataCls() {
		return TelecomData.class;
	}

	public static final Parcelable.Creator<ProductData> CREATOR = new Parcelable.Creator<ProductData>() {

		@Override
		public ProductData createFromParcel(Parcel source) {
			return new ProductData(source);
		}

		@Override
		public ProductData[] newArray(int size) {
			return new ProductData[size];
		}
	};

	private ProductData(Parcel p) {
		product = p.readString();
		serial = p.readString();
		childName = p.readString();
		sex = p.readString();
		telecom = p.readParcelable(getTelecomDataCls().getClassLoader());
		mobileNum = p.readString();
		expireDate = p.readString();
		status = p.readString();
		expireDay = p.readInt();
		type = p.readInt();
		appUsedTime = p.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(product);
		dest.writeString(serial);
		dest.writeString(childName);
		dest.writeString(sex);
		dest.writeParcelable(telecom, flags);
		dest.writeString(mobileNum);
		dest.writeString(expireDate);
		dest.writeString(status);
		dest.writeInt(expireDay);
		dest.writeInt(type);
		dest.writeLong(appUsedTime);
	}
}
