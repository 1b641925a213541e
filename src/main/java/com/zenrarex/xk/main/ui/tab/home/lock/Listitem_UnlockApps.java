/*
 * Shows each app entry as a row with an icon, fetched by package name through the shared icon
 * loader, and a text label. Rows are recycled through a holder kept in the view tag.
 */
package com.zenrarex.xk.main.ui.tab.home.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.UnlockAppData;

import java.util.ArrayList;

/** 차단 해제 어플리케이션 리스트뷰 아이템 */
public class Listitem_UnlockApps extends ArrayAdapter<UnlockAppData> {
	private Context context = null ;			// 컨텍스트
	
	/**
	 * Finds the label and icon views by resource name on first use and caches them per row.
	 */
	private class PointerView {
		private View baseView = null ;
		public PointerView(View baseView) { this.baseView = baseView ; }
		public View GetBaseView() { return baseView ; }
		
		// Texts
		private TextView labelView = null ;
		public TextView get_tvLabel() { 
			if(labelView == null) { labelView = (TextView)ResourceManager.getInstance().findViewById(context, baseView, "tv_Label") ; }
			return labelView ;
		}
		
		// ImageView
		private ImageView iconView = null ;
		public ImageView get_ivIcon() { 
			if(iconView == null) { iconView = (ImageView)ResourceManager.getInstance().findViewById(context, baseView, "iv_Icon") ; }
			return iconView ;
		}
	}
	
	/** 기본 생성자 */
	public Listitem_UnlockApps(Context context, ArrayList<UnlockAppData> objects) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, objects) ;
		this.context = context ;
	}
	
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		UnlockAppData item = getItem(position) ;
		
		// 리스트 뷰 생성
		PointerView pv = null ;
		if(convertView == null) {
			// inflate
			convertView = LayoutInflater.from(getContext()).inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_unlockapps"), parent, false) ;
			pv = new PointerView(convertView) ;
			convertView.setTag(pv) ;
		} else { pv = (PointerView)convertView.getTag() ; }
		
		// Every bind requests the icon again for the row's image view, so a recycled row is
		// pointed at its new package.
		xkMan.iconLoader.DisplayImage(item.GetPackage(), pv.get_ivIcon(), false) ;
		pv.get_tvLabel().setText(item.GetLabel()) ;
		
		// Return
		return convertView ;
	}
}
