package com.zenrarex.xk.main.ui.tab.home.lock;

import com.zenrarex.xk.main.xkstruct.LockTimesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** 차단 스케줄 리스트 */
public class BlockScheduleAll {
	// 멤버 인스턴스
	private ArrayList<LockTimesData>	lockTimes		= null ;			// 락타임 데이터
	/**
	 * Row 0 is never filled, and rows 1 to 7 are the days. There are 144 columns, six per hour
	 * over 24 hours, each taking a time divided by 10.
	 */
	private boolean[][] 				blockStates		= new boolean[8][144] ;
	
	public BlockScheduleAll() {
		initBlockStates() ;
	}
	
	private void initBlockStates() {
		// 비트 초기화
		Arrays.fill(blockStates[0], false) ;
		Arrays.fill(blockStates[1], false) ;
		Arrays.fill(blockStates[2], false) ;
		Arrays.fill(blockStates[3], false) ;
		Arrays.fill(blockStates[4], false) ;
		Arrays.fill(blockStates[5], false) ;
		Arrays.fill(blockStates[6], false) ;
		Arrays.fill(blockStates[7], false) ;
	}
	
	/** 요일별 차단시간표 리스트 */
	public ArrayList<LockTimesData> GetBlockScheduleData(int position) {
		ArrayList<LockTimesData> nLockTimes = new ArrayList<LockTimesData>() ;
		// lockTimes must be set first. A null list throws here.
		for(int i = 0 ; i<lockTimes.size() ; i++) {
			// 선택된 요일과 동일한 것들만 추출
			String nWeek = lockTimes.get(i).GetDayofWeek() ; 
			// position picks one character of the day string, and '1' means that day is included.
			// position must be below the string's length.
			if("1".equalsIgnoreCase(nWeek.subSequence(position, position + 1).toString())) nLockTimes.add(lockTimes.get(i)) ;
		}
		
		// 시작시간 기준으로 정렬
		Collections.sort(nLockTimes, new Comparator<LockTimesData>() {
			@Override public int compare(LockTimesData lhs, LockTimesData rhs) {
				// Equal times keep their order, and a start time of -1 sorts after every other.
				if(lhs.GetStartTime() == rhs.GetStartTime()) return 0 ;
				if(rhs.GetStartTime() == -1) return -1 ;
				if((lhs.GetStartTime() < rhs.GetStartTime()) && lhs.GetStartTime() != -1) return -1 ;
				return 1 ;
			}
		}) ;
		return nLockTimes ;
	}
	
	public boolean[][] GetBlockStateData() { return blockStates ; }
	/** 차단시간 리스트 설정 */
	public void SetBlockTimeList(ArrayList<LockTimesData> lockTime) { lockTimes = lockTime ; }
	
	/** 차단 시간표 설정 */
	public boolean SettingBlockState() {
		// 차단 스케줄 리스트 셋팅
		if(lockTimes == null) return false ;
		
		// Flags are only ever set, never cleared, so repeated calls accumulate unless
		// initBlockStates runs first.
		for(int i=0 ; i<lockTimes.size() ; i++) {
			char nTimes[] = lockTimes.get(i).GetDayofWeek().toCharArray() ;
			for(int j=0 ; j<nTimes.length ; j++) {
				// Day character j fills row j+1. A start of 540 and end of 600 fills columns 54 to
				// 59, and the end column is excluded.
				if(nTimes[j] == '1')
					Arrays.fill(blockStates[j+1], lockTimes.get(i).GetStartTime() / 10, lockTimes.get(i).GetEndTime() / 10, true) ;
			}
		}
		return true ;
	}

	public BlockScheduleAll(ArrayList<LockTimesData> lockTimes) {
		// 멤버 인스턴스 초기화
		this.lockTimes = lockTimes ;
		initBlockStates() ;
		// 차단 시간표 셋팅
		SettingBlockState() ;
	}
}
