/*
 * Holds one cell of a month grid: its year, its month and day kept as text, and four flags for
 * whether the day may be selected, is selected, is today, and belongs to the month being shown.
 * The constructor sets every field except today, which stays false until SetToday is called. The
 * _Int getters turn the text fields into numbers for comparisons and give -1 when the text is not
 * a whole number.
 */
package com.zenrarex.xk.commonui.calendar;

public class CalendarData
{
	/************************************************* private Value *************************************************/
	private int year = -1;
	private String month = "";
	private String day = "";
	private boolean availableSelect = false;
	private boolean select = false;
	private boolean today = false;
	private boolean sameMonth = false;

	/***************************************************** Setter ****************************************************/
	public void SetYear(int year)
	{
		this.year = year;
	}
	public void SetMonth(String month)
	{
		this.month = month;
	}
	public void SetDay(String day)
	{
		this.day = day;
	}
	public void SetAvailableSelect(boolean availableSelect)
	{
		this.availableSelect = availableSelect;
	}
	public void SetSelect(boolean select)
	{
		this.select = select;
	}
	public void SetToday(boolean today)
	{
		this.today = today;
	}
	public void SetSameMonth(boolean sameMonth)
	{
		this.sameMonth = sameMonth;
	}

	/***************************************************** Getter ****************************************************/
	public int GetYear()
	{
		return this.year;
	}

	public String GetMonth()
	{
		return this.month;
	}

	public int GetMonth_Int()
	{
		// Stays -1 when parsing fails; for example the default "" or a month such as "x" both give
		// -1, so comparisons against a real month number never match.
		int retVal = -1;

		try
		{
			retVal = Integer.parseInt(month);
		}
		catch(Exception e)
		{ }

		return retVal;
	}

	public String GetDay()
	{
		return this.day;
	}

	public int GetDay_Int()
	{
		int retVal = -1;

		try
		{
			retVal = Integer.parseInt(day);
		}
		catch(Exception e)
		{ }

		return retVal;
	}

	public boolean IsAvailableSelect()
	{
		return this.availableSelect;
	}

	public boolean IsSelect()
	{
		return this.select;
	}

	public boolean IsToday()
	{
		return this.today;
	}

	public boolean IsSameMonth()
	{
		return this.sameMonth;
	}

	/*********************************************** Constructor (Generator) ******************************************/
	// -- Normal Constructor
	public CalendarData(int year, String month, String day, boolean availableSelect, boolean select, boolean sameMonth)
	{
		// Today is not a constructor argument, so a new cell is never marked as today until
		// SetToday(true) is called.
		SetYear(year);
		SetMonth(month);
		SetDay(day);
		SetAvailableSelect(availableSelect);
		SetSelect(select);
		SetSameMonth(sameMonth);
	}
}
