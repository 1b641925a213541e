/*
 * Pairs a carrier string with a telecom string and makes them Parcelable, writing and reading the
 * two strings in the same order.
 */
package com.zenrarex.xk.main.xkstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class TelecomData implements Parcelable{
	
	private String carrier = "";
	private String telecom = "";

	public TelecomData(String strCarrier, String strTelecom){
		carrier = strCarrier;
		telecom = strTelecom;
	}
	
	public String GetCarriar(){
		return carrier;
	}
	
	public String GetTelecom(){
		return telecom;
	}
	
	public static final Parcelable.Creator<TelecomData> CREATOR = new Parcelable.Creator<TelecomData>(){

		@Override
		public TelecomData createFromParcel(Parcel source) {
			return new TelecomData(source);
		}

		@Override
		public TelecomData[] newArray(int size) {
			return new TelecomData[size];
		}
		
	};
	
	/**
	 * Order must match writeToParcel, carrier first and then telecom, because parcel values carry
	 * no names and swapping one side silently swaps the values.
	 */
	private void readFromParcel(Parcel parcel){
		carrier = parcel.readString();
		telecom = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(carrier);
		dest.writeString(telecom);
	}
	
	/**
	 * Called by CREATOR to rebuild an instance from parcel data.
	 */
	public TelecomData(Parcel p){
		readFromParcel(p);
	}
}
