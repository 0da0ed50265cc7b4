// Stand-in written for this project for the outside CalendarDayMarker widget class, which can't be had.
package com.lanlaza.EasyCRM;

/** One day to highlight on a {@link CalendarView}, in the given colour. Month is 0-based. */
public class CalendarDayMarker {
	private final int year;
	private final int month;
	private final int day;
	private final int color;

	public CalendarDayMarker(int year, int month, int day, int color) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.color = color;
	}

	public int getYear() { return year; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getColor() { return color; }
}
