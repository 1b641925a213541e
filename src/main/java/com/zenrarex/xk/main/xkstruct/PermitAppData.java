/*
 * Describes one app for an allow list: package name, label, and permit, request and adult flags,
 * plus a select flag kept only in memory. The Parcelable path writes and reads five fields in one
 * fixed order.
 */
package com.zenrarex.xk.main.xkstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class PermitAppData implements Parcelable{
	private boolean permit = false;
	private String packageName = "";
	private String label = "";
	private boolean request = false;
	private boolean adult = false;
	private boolean select = false;
	
	/**
	 * bPermit is unboxed into the primitive field, so passing null throws NullPointerException;
	 * select always starts false.
	 */
	public PermitAppData(Boolean bPermit, String strPackage, String strLabel, boolean bReq, boolean bAdult){
		permit = bPermit;
		packageName = strPackage;
		label = strLabel;
		request = bReq;
		adult = bAdult;
	}
	
	public String GetPackage(){
		return packageName;
	}
	
	public String GetLabel(){
		return label;
	}
	
	public boolean IsPermit(){
		return permit;
	}
	
	public boolean IsRequest(){
		return request;
	}
	
	public void SetRequest(boolean bReq){
		request = bReq;
	}
	
	public boolean IsAdult(){
		return adult;
	}
	
	public boolean IsSelect(){
		return select;
	}
	
	public void SetSelect(boolean bSelect){
		select = bSelect;
	}
	
	public static final Parcelable.Creator<PermitAppData> CREATOR = new Parcelable.Creator<PermitAppData>(){

		@Override
		public PermitAppData createFromParcel(Parcel source) {
			return new PermitAppData(source);
		}

		@Override
		public PermitAppData[] newArray(int size) {
			return new PermitAppData[size];
		}
		
	};
	
	/**
	 * Must mirror writeToParcel field for field; select is not in the parcel, so a copy rebuilt
	 * here has select false.
	 */
	private void readFromParcel(Parcel parcel){
		permit = parcel.readByte() != 0;
		packageName = parcel.readString();
		label = parcel.readString();
		request = parcel.readByte() != 0;
		adult = parcel.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean is sent as one byte, 1 or 0.
		dest.writeByte((byte) (permit ? 1 : 0));
		dest.writeString(packageName);
		dest.writeString(label);
		dest.writeByte((byte) (request ? 1 : 0));
		dest.writeByte((byte) (adult ? 1 : 0));
	}
	
	public PermitAppData(Parcel parcel){
		readFromParcel(parcel);
	}

}
