package com.zenrarex.xk.commonui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.xkTime;
import com.zenrarex.xk.commonui.R;
import com.zenrarex.xk.main.xkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A month grid for picking a day within the last two months by the server clock (xkCalendar's
 * rule, across a year boundary too), starting on the given date. The arrows move a month back or
 * on within that range.
 */
public class xkCalendarView extends LinearLayout {
    /** Today by the server clock in the app's time zone, the clock and zone of the report's own date. */
    private final long now = xkTime.GetInstance(getContext()).GetTotalTime();
    private final TimeZone zone = TimeZone.getTimeZone(xkInfo.GetTimeZone());
    private final xkCalendar rule = new xkCalendar(now, zone);
    private final Calendar shown = Calendar.getInstance(zone);
    private final Calendar first = Calendar.getInstance(zone);
    private final Calendar last = Calendar.getInstance(zone);
    private final TextView monthView;
    private final GridView gridView;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /** month is 1-based. */
    public xkCalendarView(Context context, int year, int month, int day) {
        super(context);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        first.setTimeInMillis(now);
        last.setTimeInMillis(now);
        first.add(Calendar.MONTH, -2);
        first.set(Calendar.DATE, 1);
        last.set(Calendar.DATE, 1);
        shown.setTimeInMillis(now);
        shown.set(year, month - 1, 1);

        View view = LayoutInflater.from(context).inflate(R.layout.xkcalendar_view, this, true);
        monthView = (TextView) view.findViewById(R.id.tv_CalendarMonth);
        gridView = (GridView) view.findViewById(R.id.gv_Calendar);
        view.findViewById(R.id.btn_CalendarPrev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        view.findViewById(R.id.btn_CalendarNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CalendarData item = (CalendarData) parent.getItemAtPosition(position);
                if (item.IsAvailableSelect()) {
                    selectedYear = item.GetYear();
                    selectedMonth = item.GetMonth_Int();
                    selectedDay = item.GetDay_Int();
                    ((GridItem_Calendar) parent.getAdapter()).SetIndexSelect(position);
                }
            }
        });
        fill();
    }

    private void move(int months) {
        Calendar next = (Calendar) shown.clone();
        next.add(Calendar.MONTH, months);
        if (next.before(first) || next.after(last)) {
            return;
        }
        shown.add(Calendar.MONTH, months);
        fill();
    }

    private void fill() {
        monthView.setText(String.format("%d.%02d", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1));
        ArrayList<CalendarData> items = rule.GetCalendarData_FromParentApp((Calendar) shown.clone());
        for (CalendarData item : items) {
            item.SetSelect(item.IsSameMonth() && item.GetYear() == selectedYear
                    && item.GetMonth_Int() == selectedMonth && item.GetDay_Int() == selectedDay);
        }
        gridView.setAdapter(new GridItem_Calendar(getContext(), items));
    }

    public int GetSelectedYear() {
        return selectedYear;
    }

    public int GetSelectedMonth() {
        return selectedMonth;
    }

    public int GetSelectedDay() {
        return selectedDay;
    }
}
