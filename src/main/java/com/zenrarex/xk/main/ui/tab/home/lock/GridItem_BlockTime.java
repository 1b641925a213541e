/*
 * Adapts a weekly blocking table to a grid of 24 rows by 8 columns. Column 0 of each row shows the
 * hour, and columns 1 to 7 show that hour for one day. Each day cell reads six 10-minute slots
 * from the shared boolean table. When any of them is set, the cell draws six equal segments,
 * orange for set slots. Tapping a set segment reports the cell position to the listener, and any
 * other tap closes the popup window passed in.
 */
package com.zenrarex.xk.main.ui.tab.home.lock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

import java.util.ArrayList;

/** 차단 스케줄 GridView 아답터 */
public class GridItem_BlockTime extends BaseAdapter {
	// 멤버 인스턴스
	private Context 				context 		= null ;		// 컨텍스트
	/**
	 * Indexed [column][slot]. Columns 1 to 7 match the grid columns, and each row needs 144
	 * ten-minute slots to cover 24 hours.
	 */
	private boolean[][] 			scheduleList	= null ;		// 스케줄 리스트
	private PopupWindow				popupWindow		= null ;		// 팝업 선택창
	private OnScheduleClickListener	clickListener ;					// 스케줄을 클릭시 이벤트 인터페이스
	
	/**
	 * A holder kept in the cell's tag. It looks up each child view by resource name on first use
	 * and caches it.
	 */
	private class PointerView {
		private View baseView = null ;
		public PointerView(View baseView) { this.baseView = baseView ; }
		
		// View
		private LinearLayout rootView = null ;
		public LinearLayout GetRootView() { 
			if(rootView == null) { rootView = (LinearLayout)ResourceManager.getInstance().findViewById(context, baseView, "layout_root") ; }
			return rootView ;
		}
		
		private TextView textView = null ;
		public TextView GetTextView() { 
			if(textView == null) { textView = (TextView)ResourceManager.getInstance().findViewById(context, baseView, "tv_Hour") ; }
			return textView ;
		}
	}
	
	/** 기본생성자 */
	public GridItem_BlockTime(Context context, boolean[][] scheduleList, OnScheduleClickListener clickListener, PopupWindow pw) {
		// Context 저장
		this.context = context ;
		this.scheduleList = scheduleList ;
		this.clickListener = clickListener ;
		this.popupWindow = pw ;
	}
	
	/** 스케줄 리스트 반환 */
	public boolean[][] GetScheduleList() { return scheduleList ; }
	
	@Override public Object getItem(int position) { return scheduleList[position] ; }
	/**
	 * Type 1 is the hour label in column 0 and type 0 is a day cell, so recycled views come back
	 * only to cells of their own type.
	 */
	@Override public int getItemViewType(int position) { return (position % 8 == 0) ? 1 : 0 ; }
	@Override public long getItemId(int position) { return position ; }
	@Override public int getViewTypeCount() { return 2 ; }

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		int nType = getItemViewType(position) ;
		PointerView pv = null ;
		// 리스트 뷰 생성
		if(convertView == null) {
			// 아이템 시간
			if(nType == 1) convertView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context, "griditem_blocktime_time"), parent, false) ;
			// 아이템 스케줄
			else convertView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context, "griditem_blocktime_timetable"), parent, false) ;
			pv = new PointerView(convertView) ;
			convertView.setTag(pv) ;
		} else { pv = (PointerView)convertView.getTag() ; }

		// Hour Time
		if(nType == 1) { pv.GetTextView().setText(String.format(ResourceManager.getInstance().getString(context, "formatHH"), (position) / 8)) ;
		// Schedule
		} else {
			// A recycled cell may hold segments from another position, so it is cleared before
			// redrawing. A cell with no set slot stays empty over its background.
			pv.GetRootView().removeAllViews() ;
			pv.GetRootView().setBackgroundResource(ResourceManager.getInstance().getXmlId(context, "eg_blocktime_time")) ;
			
			// For example, position 19 is hour 2, column 3, so it reads slots 12 to 17 of that
			// column.
			int nHour = (position / 8) ;		// 시간
			int nDay = position % 8 ;			// 요일
							
			int nStart = nHour * 6 ;			// 10분 단위의 시간
			ArrayList<Boolean> nArrayScheduleList = new ArrayList<Boolean>() ;
			for(int i =0 ; i<6 ; i++) nArrayScheduleList.add(scheduleList[nDay][nStart + i]) ;
			
			// 차단 설정이포함된 시간일 경우
			if(nArrayScheduleList.contains(true)) {
				for(int j =0 ; j<nArrayScheduleList.size() ; j++) {
					LinearLayout nTime = new LinearLayout(context) ;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f) ;
					params.leftMargin = 1 ; params.rightMargin = 1 ;
					nTime.setLayoutParams(params) ;
					
					// 기간이 포함되어있거나 포함되어있지 않은 경우 배경 색상 및 태그 부여
					if(nArrayScheduleList.get(j)) {
						Bundle nBundle = new Bundle() ; 
						// The tag records the segment index and whether it is set. The click
						// handler reads only IsSetting.
						nBundle.putInt("Position", j) ; nBundle.putBoolean("IsSetting", true) ; 
						nTime.setTag(nBundle) ;
						nTime.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "xkOrange")) ;
					} else {
						Bundle nBundle = new Bundle() ;
						nBundle.putInt("Position", j) ; nBundle.putBoolean("IsSetting", false) ; 
						nTime.setTag(nBundle) ;
						nTime.setBackgroundResource(android.R.color.transparent) ;
					}
					
					nTime.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							// A set segment with a listener reports the whole cell position, not
							// the segment index. Any other tap dismisses the popup once and drops
							// the reference, so later such taps do nothing.
							if(clickListener != null && ((Bundle)v.getTag()).getBoolean("IsSetting")) clickListener.OnSchdeduleClick(v, position) ;
							else if(popupWindow != null) { popupWindow.dismiss() ; popupWindow = null ; }
						}
					}) ;
					pv.GetRootView().addView(nTime) ;
				}
			}
		}
		
		// Return
		return convertView ;
	}

	/**
	 * 24 hours times 8 columns gives 192 cells.
	 */
	@Override public int getCount() { return 24 * 8 ; }
}
