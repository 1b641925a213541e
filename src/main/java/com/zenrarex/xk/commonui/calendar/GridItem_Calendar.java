/*
 * Draws a list of CalendarData cells as grid items, choosing each cell's day text, text color and
 * background from its flags. Views are recycled: a newly inflated item gets a PointerView stored
 * as its tag, and later calls reuse that holder. The holder looks up the day text view and
 * background layout once each, on first use. SetIndexSelect moves the single selected mark to one
 * item and redraws the grid. Today and selected cells get different colors and backgrounds when
 * the context's package name equals one fixed value.
 */
package com.zenrarex.xk.commonui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonui.R;

import java.util.ArrayList;

public class GridItem_Calendar extends ArrayAdapter<CalendarData>
{
	/************************************************* inner class 정의 ***********************************************/
	private class PointerView {
		/**
		 * Lookups are cached here so findViewById runs at most once per recycled item.
		 */
		private View view = null;
		private TextView dayView = null;
		private LinearLayout backgroundView = null;

		public PointerView(View v) {
			super();
			view = v;
		}

		public LinearLayout GetBackgroundView()
		{
			if (backgroundView == null)
			{
				backgroundView = (LinearLayout) view.findViewById(R.id.layout_background);
			}

			return backgroundView;
		}

		public TextView GetDayView() {
			if (dayView == null) {
				dayView = (TextView) view.findViewById(R.id.tv_Day);
			}
			return dayView;
		}
	}

	/************************************************* private Value ***************************************************/
	private Context context = null;

	/************************************************* setter Group ****************************************************/
	public void SetIndexSelect(int index)
	{
		// Changes the CalendarData objects in place, so the caller's list sees the new flags too.
		// The index must be within 0 to getCount()-1, or getItem throws.
		for(int i = 0; i < getCount(); i++)
		{
			getItem(i).SetSelect(false);
		}

		getItem(index).SetSelect(true);

		// Makes the grid call getView again so the new selection is drawn.
		notifyDataSetChanged();
	}

	/************************************************* constructor ****************************************************/
	public GridItem_Calendar(Context context, ArrayList<CalendarData> items)
	{
		// Resource id 0 is passed because getView inflates its own layout and never relies on the
		// default one.
		super(context, 0, items);
		this.context = context;
	}

	/************************************************* function ****************************************************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CalendarData curItem = getItem(position);
		PointerView pointerView = null;

		if (null == convertView)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.griditem_calender, parent, false);
			pointerView = new PointerView(convertView);
			convertView.setTag(pointerView);
		}
		else
		{
			pointerView = (PointerView) convertView.getTag();
		}

		// The text is set on every call because a recycled view may still show another cell's day.
		pointerView.GetDayView().setText(curItem.GetDay());

		// Styles are applied in order: the base available style, then the today style, then the
		// selected style. So a cell that is both today and selected ends with the selected colors.
		// Every branch sets both the text color and the background, so a recycled view keeps no
		// style from an earlier cell.
		if(curItem.IsAvailableSelect() == true)
		{
			pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Available_Date));
			pointerView.GetBackgroundView().setBackgroundResource(R.xml.btn_calendar_item);

			if(curItem.IsToday() == true)
			{
				if (context.getPackageName().equals("com.zenrarex.xkeeperMobile")){
					pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Today_Date_Parent));
				}else{
					pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Today_Date));
				}
				if (context.getPackageName().equals("com.zenrarex.xkeeperMobile")){
					pointerView.GetBackgroundView().setBackgroundResource(R.xml.btn_calendar_item_today_parent);
				}else{
					pointerView.GetBackgroundView().setBackgroundResource(R.xml.btn_calendar_item_today);
				}
			}

			if(curItem.IsSelect() == true)
			{
				if (context.getPackageName().equals("com.zenrarex.xkeeperMobile")){
					pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Select_Date_Parent));
					pointerView.GetBackgroundView().setBackgroundResource(R.drawable.calendar_box_orange);
				} else {
					pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Select_Date));
					pointerView.GetBackgroundView().setBackgroundResource(R.drawable.calendar_box_gray);
				}
			}
		}
		else
		{
			// Days of the shown month that cannot be picked get a white box, while padding days
			// from the months before and after get a separate style.
			if(curItem.IsSameMonth() == true)
			{
				pointerView.GetBackgroundView().setBackgroundResource(R.drawable.calendar_box_white);
				pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Not_Available_Date));
			}
			else
			{
				pointerView.GetBackgroundView().setBackgroundResource(R.xml.eg_calendar_not_same_month);
				pointerView.GetDayView().setTextColor(context.getResources().getColor(R.color.Calendar_Txt_Not_Same_Month));
			}

		}

		return (convertView);
	}

	/************************************************* Override Function ****************************************************/
	@Override
	public CalendarData getItem(int index) { return super.getItem(index); }
}
