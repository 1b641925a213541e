/*
 * Holds a package name and display label for one app and makes them Parcelable, writing the
 * package name before the label and reading them back in that order.
 */
package com.zenrarex.xk.main.xkstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class UnlockAppData implements Parcelable{

	private String packageName = "";
	private String label = "";
	
	public UnlockAppData(String strPackage, String strLabel){
		packageName = strPackage;
		label = strLabel;
	}
	
	public String GetPackage(){
		return packageName;
	}
	
	public String GetLabel(){
		return label;
	}
	
	public static final Parcelable.Creator<UnlockAppData> CREATOR = new Parcelable.Creator<UnlockAppData>(){

		@Override
		public UnlockAppData createFromParcel(Parcel source) {
			return new UnlockAppData(source);
		}

		@Override
		public UnlockAppData[] newArray(int size) {
			return new UnlockAppData[size];
		}
		
	};
	
	/**
	 * Read order must match writeToParcel, since parcel values carry no field names.
	 */
	private void readFromParcel(Parcel parcel){
		packageName = parcel.readString();
		label = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(label);
	}
	
	/**
	 * Parcel constructor used by CREATOR.createFromParcel.
	 */
	public UnlockAppData(Parcel parcel){
		readFromParcel(parcel);
	}

}
