/*
 * Lists lock time entries. For each entry it shows a count and a range text, both computed by the
 * entry for the block type fixed at construction. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.zenrarex.xk.main.ui.tab.home.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkstruct.LockTimesData;

import java.util.ArrayList;

/** 잠금 시간 설정 아이템 아답터 */
public class Listitem_LockTimes extends ArrayAdapter<LockTimesData> {
	private Context context = null ;			// 컨텍스트
	/**
	 * Passed unchanged to each entry's total and range methods, so one adapter shows one block
	 * type.
	 */
	private int blockType = -1 ;				// 차단 유형
	
	/**
	 * Looks up each text view by resource name on first use and keeps it for the row's lifetime.
	 */
	private class PointerView {
		private View baseView = null ;
		public PointerView(View baseView) { this.baseView = baseView ; }
		public View GetBaseView() { return baseView ; }
		
		// Texts
		private TextView tvTimes = null ;
		public TextView get_tvLockTimes() { 
			if(tvLockTimes == null) { tvLockTimes = (TextView)ResourceManager.getInstance().findViewById(context, baseView, "tv_LockTimes") ; }
			return tvLockTimes ;
		}
		
		private TextView tvLockTimes = null ;
		public TextView get_tvTimes() { 
			if(tvTimes == null) { tvTimes = (TextView)ResourceManager.getInstance().findViewById(context, baseView, "tv_Times") ; }
			return tvTimes ;
		}
	}

	/** 기본생성자 */
	public Listitem_LockTimes(Context context, ArrayList<LockTimesData> objects, int blockType) {
		super(context, 0, objects) ;
		this.context = context ; 
		this.blockType = blockType ;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		LockTimesData item = getItem(position) ;
		// Both values are recomputed on each bind, so a recycled row gets the text of its new
		// entry.
		int nBlocktimes = item.GetToTalBlockTime(blockType) ;
		String nBlochTimesRange = item.GetBlockTimeRange(blockType) ;
		
		// 리스트 뷰 생성
		PointerView pv = null ;
		if(convertView == null) {
			// inflate
			convertView = LayoutInflater.from(getContext()).inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_locktimes"), parent, false) ;
			pv = new PointerView(convertView) ;
			convertView.setTag(pv) ;
		} else { pv = (PointerView)convertView.getTag() ; }
		
		// Texts
		pv.get_tvTimes().setText(String.valueOf(nBlocktimes)) ;
		pv.get_tvLockTimes().setText(nBlochTimesRange) ;
		
		// Return
		return convertView ;
	}
}
