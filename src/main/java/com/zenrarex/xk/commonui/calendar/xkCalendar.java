package com.zenrarex.xk.commonui.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds a 42-cell (six-week) month grid. It marks days as selectable from two months before the
 * reference date up to that date.
 */
public class xkCalendar
{
	/************************************************** private Value **********************************************/
	private Calendar calendar = null;
	private int currentYear = -1;
	private int currentMonth = -1;
	private int currentDay = -1;
	private int startDay = -1;
	private int selectedDay = -1;
	private int selectedMonth = -1;

	/********************************************** Private Function ***********************************************/
	// --
	private void initCurrentDate()
	{
		if(calendar == null)
			return;

		currentYear = calendar.get(Calendar.YEAR);
		// currentMonth is stored 1-based, while Calendar.MONTH is 0-based.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);

		// 2개월전 날짜 측정
		calendar.add(Calendar.MONTH, -2);
		// add clamps to the last valid day of the target month. For example, 30 April gives 28
		// February in a non-leap year, so startDay is 28.
		startDay = calendar.get(Calendar.DATE);

		// The reference calendar is changed in place here, moved back two months and then forward
		// again, and its day of the month is put back where the clamp moved it.
		calendar.add(Calendar.MONTH, 2);
		calendar.set(Calendar.DATE, currentDay);
	}

	/*********************************************** Function Group ***********************************************/
	// --
	public Calendar GetNextMonth(Calendar _calendar)
	{
		// Mutates and returns the same instance that was passed in.
		_calendar.add(Calendar.MONTH, +1);

		return _calendar;
	}

	// --
	public Calendar GetLastMonth(Calendar _calendar)
	{
		_calendar.add(Calendar.MONTH, -1);

		return _calendar;
	}

	public ArrayList<CalendarData> GetCalendarData(Calendar _calendar)
	{
		ArrayList<CalendarData> arrayList = new ArrayList<CalendarData>();

		// 해당 월의 1일자를 구한다
		_calendar.set(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), 1);

		// The caller's calendar is now on day 1 and stays there on return. DAY_OF_WEEK runs from 1
		// (Sunday) to 7 (Saturday), and position - 1 previous-month cells fill the first row.
		int position = _calendar.get(Calendar.DAY_OF_WEEK);		// 이번 달 이곳은 요일 수
		int curMonthLastDay = _calendar.getActualMaximum(Calendar.DATE);		// 이번 달 마지막 날

		// Stepping back one month and forward again lands on day 1 of the original month, since
		// every month has a day 1.
		_calendar.add(Calendar.MONTH, -1);

		int lastMonthLastDay = _calendar.getActualMaximum(Calendar.DATE);		// 저번 달 마지막 날

		_calendar.add(Calendar.MONTH, +1);

		// 먼저 저번달의 날자를 등록 한다
		if(position == 1)
		{
			// A month starting on Sunday gets a full leading row from the previous month instead
			// of none.
			position += 7;
		}

		// For example, with a 30-day previous month and position 4 (Wednesday), the three leading
		// cells are 28, 29 and 30.
		for(int i = 0; i < position - 1; i++)
		{
			arrayList.add(new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1) - 1),
					String.valueOf((lastMonthLastDay) - (position - 1) + (i + 1)),
					false,
					false,
					false)
				);
		}

		// 이번달 날자를 등록한다
		for(int i = 1; i <= curMonthLastDay; i++)
		{
			CalendarData calendarData = new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1)),
					String.valueOf(i),
					false,
					false,
					true);

			// Blocking이 필요한 Calendar Data를 Blocking한다
			// Months back from the current month, counted across years.
			int monthsBack = (currentYear - calendarData.GetYear()) * 12 + currentMonth - calendarData.GetMonth_Int();
			if(monthsBack == 2)
			{
				if(startDay <= i)
				{
					calendarData.SetAvailableSelect(true);
				}
			}
			else if(monthsBack == 1)
			{
				calendarData.SetAvailableSelect(true);
			}
			else if(monthsBack == 0)
			{
				if(i <= currentDay)
				{
					calendarData.SetAvailableSelect(true);
				}
			}

			// Select 처리해야 할 일자가 있다면 자동으로 처리해줌
			if(calendarData.GetMonth_Int() == selectedMonth && calendarData.GetDay_Int() == selectedDay)
			{
				calendarData.SetSelect(true);
			}

			// 오늘 Tag가 필요한 경우
			if(calendarData.GetYear() == currentYear && calendarData.GetMonth_Int() == currentMonth && calendarData.GetDay_Int() == currentDay)
			{
				calendarData.SetToday(true);
			}

			arrayList.add(calendarData);
		}

		// 다음달 날자를 등록 한다
		for(int i = 1; i < 42 - (curMonthLastDay + position - 1) + 1; i++)
		{
			// Fills the grid to 42 cells. A 31-day month starting on Wednesday has 3 leading cells
			// and 31 days, leaving 8 trailing cells.
			arrayList.add(new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1) + 1),
					String.valueOf(i),
					false,
					false,
					false)
			);
		}

		return arrayList;
	}

	// 부모 앱용: 이전 연도에 걸친 날짜도 선택 가능 여부를 처리한다
	public ArrayList<CalendarData> GetCalendarData_FromParentApp(Calendar _calendar)
	{
		CalendarData calendarData = null;

		_calendar.get(Calendar.YEAR);
		_calendar.get(Calendar.MONTH);

		ArrayList<CalendarData> arrayList = new ArrayList<CalendarData>();

		// 해당 월의 1일자를 구한다
		_calendar.set(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), 1);

		int position = _calendar.get(Calendar.DAY_OF_WEEK);		// 이번 달 이곳은 요일 수
		int curMonthLastDay = _calendar.getActualMaximum(Calendar.DATE);		// 이번 달 마지막 날

		_calendar.add(Calendar.MONTH, -1);

		int lastMonthLastDay = _calendar.getActualMaximum(Calendar.DATE);		// 저번 달 마지막 날

		_calendar.add(Calendar.MONTH, +1);

		// 먼저 저번달의 날자를 등록 한다
		if(position == 1)
		{
			position += 7;
		}

		for(int i = 0; i < position - 1; i++)
		{
			arrayList.add(new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1) - 1),
					String.valueOf((lastMonthLastDay) - (position - 1) + (i + 1)),
					false,
					false,
					false)
			);
		}

		// 이번달 날자를 등록한다
		for(int i = 1; i <= curMonthLastDay; i++)
		{
			calendarData = new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1)),
					String.valueOf(i),
					false,
					false,
					true);

			// Blocking이 필요한 Calendar Data를 Blocking한다

			// 동일연도 처리
			if( calendarData.GetYear() == currentYear )
			{
				if (calendarData.GetMonth_Int() == currentMonth - 2)
				{
					if (startDay <= i)
					{
						calendarData.SetAvailableSelect(true);
					}
				} else if (calendarData.GetMonth_Int() == currentMonth - 1)
				{
					calendarData.SetAvailableSelect(true);
				} else if (calendarData.GetMonth_Int() == currentMonth)
				{
					if (i <= currentDay)
					{
						calendarData.SetAvailableSelect(true);
					}
				}
			}
			// 다른년도 처리
			else if(currentYear - calendarData.GetYear() == 1)
			{
				// For the previous year the month number is shifted by 12. With currentMonth 1,
				// months 11 and 12 of last year form the window.
				if(calendarData.GetMonth_Int() == (currentMonth + 12) - 2)
				{
					if(startDay <= i)
					{
						calendarData.SetAvailableSelect(true);
					}
				}
				else if(calendarData.GetMonth_Int() == (currentMonth + 12) - 1)
				{
					calendarData.SetAvailableSelect(true);
				}
			}

			// Select 처리해야 할 일자가 있다면 자동으로 처리해줌
			if(calendarData.GetMonth_Int() == selectedMonth && calendarData.GetDay_Int() == selectedDay)
			{
				calendarData.SetSelect(true);
			}

			// 오늘 Tag가 필요한 경우
			if(calendarData.GetYear() == currentYear && calendarData.GetMonth_Int() == currentMonth && calendarData.GetDay_Int() == currentDay)
			{
				calendarData.SetToday(true);
			}

			arrayList.add(calendarData);
		}

		// 다음달 날자를 등록 한다
		for(int i = 1; i < 42 - (curMonthLastDay + position - 1) + 1; i++)
		{
			arrayList.add(new CalendarData(_calendar.get(Calendar.YEAR),
					String.valueOf((_calendar.get(Calendar.MONTH) + 1) + 1),
					String.valueOf(i),
					false,
					false,
					false)
			);
		}

		return arrayList;
	}

	// --
	public xkCalendar()
	{
		calendar = Calendar.getInstance();

		initCurrentDate();
	}

	// --
	public xkCalendar(long time)
	{
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		initCurrentDate();
	}

	// --
	public xkCalendar(long time, TimeZone timeZone)
	{
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Setting the zone after the instant keeps the same instant; date fields read afterwards
		// are in the new zone.
		calendar.setTimeZone(timeZone);

		initCurrentDate();
	}

	// --
	public xkCalendar(Calendar calendar)
	{
		// Keeps the caller's instance rather than a copy, and initCurrentDate moves it two months
		// back and then forward again.
		this.calendar = calendar;

		initCurrentDate();
	}
}
