/*
 * Checks which days of a month grid xkCalendar lets a user pick when today is fixed on the 15th of
 * a January. selectable walks the grid for one month and keeps only the pickable days that fall in
 * that month. It reports them as first..last, with T after today's day.
 */
package com.zenrarex.xk.commonui.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class xkCalendarTest {

    /** The days of the shown month that can be picked, and a "T" after today's. */
    private static String selectable(xkCalendar rule, int year, int month) {
        List<String> days = new ArrayList<>();
        for (CalendarData day : rule.GetCalendarData(new GregorianCalendar(year, month, 1))) {
            if (day.IsSameMonth() && day.IsAvailableSelect()) {
                days.add(day.GetDay() + (day.IsToday() ? "T" : ""));
            }
        }
        // When no day in the month can be picked, the result is an empty string, so months wholly
        // outside the range compare equal to "".
        return days.isEmpty() ? "" : days.get(0) + ".." + days.get(days.size() - 1);
    }

    @Test
    public void theMonthGridOffersTheTwoMonthsUpToTodayAcrossTheYearBoundary() {
        xkCalendar rule = new xkCalendar(new GregorianCalendar(2027, Calendar.JANUARY, 15).getTimeInMillis());

        // With today on the 15th of January, the range starts on the 15th two months back.
        // November offers 15..30, December all 31 days and January 1..15, with today last. A month
        // of the next year, or a November after today, offers none.
        assertEquals("15..30", selectable(rule, 2026, Calendar.NOVEMBER));
        assertEquals("1..31", selectable(rule, 2026, Calendar.DECEMBER));
        assertEquals("1..15T", selectable(rule, 2027, Calendar.JANUARY));
        assertEquals("", selectable(rule, 2028, Calendar.JANUARY));
        assertEquals("", selectable(rule, 2027, Calendar.NOVEMBER));
    }
}
