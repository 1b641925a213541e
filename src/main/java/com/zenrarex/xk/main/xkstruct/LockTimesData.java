/*
 * Holds one lock schedule: a number, label, enabled flag, per-day mask string, and start and end
 * times stored as minute counts. The per-day queries check one mask character, then derive either
 * a duration or an "HH:MM ~ HH:MM" range from the times. The Parcelable code writes and reads the
 * six fields in one fixed order.
 */
package com.zenrarex.xk.main.xkstruct;

import android.os.Parcel;
import android.os.Parcelable;

public class LockTimesData implements Parcelable{
	private int schedule = 0;
	private String label = "";
	private boolean enable = true;
	private String dayOfWeek = "";
	private int startTime = -1;
	private int endTime = -1;
	
	public LockTimesData(int nSchedule, String strLabel, Boolean bEnable, String strWeek, int iStartTime, int iEndTime){
		schedule = nSchedule;
		label = strLabel;
		enable = bEnable;
		dayOfWeek = strWeek;
		startTime = iStartTime;
		endTime = iEndTime;
	}
	
	/**
	 * Splits each minute count by 60 and zero-pads each part, so start 540 and end 1050 give 09:00
	 * ~ 17:30.
	 */
	private String formatTimeRange(){
		return String.format("%02d", startHour()) + ":" + String.format("%02d", startMinute()) +
				" ~ " + String.format("%02d", endHour()) + ":" + String.format("%02d", endMinute());
	}
	
	private int endHour(){
		return endTime / 60;
	}
	
	private int endMinute(){
		return endTime % 60;
	}
	
	private int startHour(){
		return startTime / 60;
	}
	
	private int startMinute(){
		return startTime % 60;
	}
	
	/**
	 * There is no wrap past midnight: 540 to 1050 gives 510, and an end before the start gives a
	 * negative count.
	 */
	private int duration(){
		return (endTime - startTime);
	}
	
	public int GetSchedule(){
		return schedule;
	}
	
	public String GetLabel(){
		return label;
	}
	
	public boolean IsEnable(){
		return enable;
	}
	
	public String GetDayofWeek(){
		return dayOfWeek;
	}
	
	public int GetStartTime(){
		return startTime;
	}
	
	public int GetEndTime(){
		return endTime;
	}
	
	public boolean IsAM(){
		return false;
	}
	
	/**
	 * Index 0 to 6 picks a mask character; an out-of-range index or a '0' gives 0, and any other
	 * character gives duration(). The mask needs at least index+1 characters, or charAt throws
	 * StringIndexOutOfBoundsException.
	 */
	public int GetToTalBlockTime(int index){
		if(index >= 0 && index <= 6){
			String day = "" + dayOfWeek.charAt(index);
			if(day.equals("0"))
				return 0;
			else{
				return duration();
			}
		}else{
			return 0;
		}
	}
	
	public String GetBlockTimeRange(int index){
		if(index >= 0 && index <= 6){
			String day = "" + dayOfWeek.charAt(index);
			if(day.equals("0"))
				return "";
			else{
				return formatTimeRange();
			}	
		}else{
			return "";
		}
	}
	
	public static final Creator<LockTimesData> CREATOR = new Creator<LockTimesData>(){

		@Override
		public LockTimesData createFromParcel(Parcel source) {
			return new LockTimesData(source);
		}

		@Override
		public LockTimesData[] newArray(int size) {
			return new LockTimesData[size];
		}

	};
	
	/**
	 * Must follow writeToParcel's order; a boolean travels as one byte, and any nonzero byte reads
	 * back as true.
	 */
	private void readFromParcel(Parcel parcel){
		schedule = parcel.readInt();
		label = parcel.readString();
		enable = parcel.readByte() != 0;
		dayOfWeek = parcel.readString();
		startTime = parcel.readInt();
		endTime = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(schedule);
		dest.writeString(label);
		dest.writeByte((byte) (enable ? 1 : 0));
		dest.writeString(dayOfWeek);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
	}
	
	public LockTimesData(Parcel parcel){
		readFromParcel(parcel);
	}

}
