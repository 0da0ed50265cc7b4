/*
 * Drives the events screens through the UI against a database seeded with event names, a prospect
 * and appointments, then asserts the labels and rows each view shows. The day list is checked as
 * it steps forward and back from today. The month calendar is checked as it hands a tapped day
 * back to the list. The all view is checked as it splits rows into an overdue table and an
 * upcoming table whose rows open the edit form. The asserted statuses differ from the stored ones:
 * an Upcoming row before today is expected as OverDue, and one after today as UpComing.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class EventsTest extends AppTest {

	@Test
	public void dayListShowsEachEventsStatusAndStepsDays() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// Today's row keeps its stored Completed status, while the Upcoming rows on either side
		// are expected under the spellings asserted below.
		appointment(ann, call, day(0, 12), "Completed");
		appointment(ann, call, day(1, 9), "Upcoming");
		appointment(ann, call, day(-1, 9), "Upcoming");
		// Yesterday holds two rows, at 9 and at 10, so the expected order OverDue then Cancelled
		// follows their start times.
		appointment(ann, call, day(-1, 10), "Cancelled");

		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_event);
		Event events = follow(dashboard, Event.class);

		// The dashboard's event button lands on today, so lbl_date must equal the label for day
		// offset 0.
		assertEquals(label(day(0, 0)), text(events, R.id.lbl_date));
		assertEquals(Arrays.asList("Completed"), column(events, R.id.event_list, R.id.lbl_status));
		assertEquals(Arrays.asList("Ann Lee"), column(events, R.id.event_list, R.id.lbl_fname));
		click(events, R.id.btn_next);
		assertEquals(label(day(1, 0)), text(events, R.id.lbl_date));
		assertEquals(Arrays.asList("UpComing"), column(events, R.id.event_list, R.id.lbl_status));
		// Two steps back from tomorrow land on yesterday, which shows that each previous click
		// moves exactly one day.
		click(events, R.id.btn_previous);
		click(events, R.id.btn_previous);
		assertEquals(label(day(-1, 0)), text(events, R.id.lbl_date));
		assertEquals(Arrays.asList("OverDue", "Cancelled"), column(events, R.id.event_list, R.id.lbl_status));
	}

	@Test
	public void monthCalendarPicksTheDayToList() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		Calendar picked = day(0, 10);
		// Moves the appointment to the 15th, or to the 16th when today is the 15th, so the picked
		// day is never today and the list can only show it after the calendar tap.
		picked.set(Calendar.DAY_OF_MONTH, picked.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
		appointment(ann, call, picked, "Upcoming");
		Event events = start(Event.class);

		click(events, R.id.btn_month);
		assertEquals(View.VISIBLE, events.findViewById(R.id.calendar_view).getVisibility());
		// The calendar opens on the current month, so its title is formatted from the picked date,
		// which shares today's month, using English month names.
		assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(picked.getTime()), text(events, R.id.cal_month_title));
		// Tapping the cell for that day number must hide the calendar and load that day into the
		// list once idle() has run.
		dayCell(events, picked.get(Calendar.DAY_OF_MONTH)).performClick();
		idle();

		assertEquals(View.GONE, events.findViewById(R.id.calendar_view).getVisibility());
		assertEquals(label(picked), text(events, R.id.lbl_date));
		assertEquals(Arrays.asList("Call"), column(events, R.id.event_list, R.id.lbl_event));
	}

	@Test
	public void allShowsOverdueAndUpcomingTablesAndARowOpensTheEvent() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long meet = insert("tbEvent_name", "Event_name", "Meet");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// Two rows two days back, one Upcoming and one Completed, plus one Upcoming row three days
		// ahead; only the Upcoming past row is expected in the overdue table, so a Completed past
		// row does not count as overdue.
		appointment(ann, call, day(-2, 9), "Upcoming");
		appointment(ann, meet, day(-2, 11), "Completed");
		long next = appointment(ann, meet, day(3, 9), "Upcoming");
		Event events = start(Event.class);

		click(events, R.id.btn_all);
		ViewGroup tables = (ViewGroup) events.findViewById(R.id.linear1);
		// linear1 holds two tables, overdue first and upcoming second; each has a header row at
		// index 0 and one data row, hence a child count of 2.
		assertEquals(2, tables.getChildCount());
		TableLayout overdue = (TableLayout) tables.getChildAt(0);
		TableLayout upcoming = (TableLayout) tables.getChildAt(1);
		assertEquals("Over Due Events", ((TextView) overdue.getChildAt(0).findViewById(R.id.header_txt1)).getText().toString());
		assertEquals(2, overdue.getChildCount());
		assertEquals("Call", ((TextView) overdue.getChildAt(1).findViewById(R.id.lbl_event)).getText().toString());
		assertEquals("Upcoming Events", ((TextView) upcoming.getChildAt(0).findViewById(R.id.header_txt1)).getText().toString());
		assertEquals(2, upcoming.getChildCount());
		assertEquals(shown(day(3, 9)), ((TextView) upcoming.getChildAt(1).findViewById(R.id.lbl_sdate)).getText().toString());

		// Tapping the upcoming row opens New_event in edit mode on the Meet appointment, and its
		// row_id must equal the id returned when that row was inserted.
		upcoming.getChildAt(1).performClick();
		New_event edit = follow(events, New_event.class);
		assertEquals("Edit Event", text(edit, R.id.lbl_header));
		assertEquals("Meet", text(edit, R.id.txt_events));
		assertEquals(shown(day(3, 9)), text(edit, R.id.txt_event_start));
		assertEquals(next, edit.row_id);
	}

	@Test
	public void addOpensAnEmptyEventOnTheShownDayAndARowOpensItsEvent() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		appointment(ann, call, day(1, 9), "Upcoming");
		Event events = start(Event.class);
		// Moves to tomorrow first, so the add form's start date can be checked against the shown
		// day rather than today.
		click(events, R.id.btn_next);

		click(events, R.id.btn_add_event);
		New_event add = follow(events, New_event.class);
		// The start field must begin with tomorrow's label followed by a space; the date comes
		// from the list, and the time part is left unchecked.
		assertTrue(text(add, R.id.txt_event_start).startsWith(label(day(1, 0)) + " "));
		assertEquals("", text(add, R.id.txt_events));
		assertEquals(View.VISIBLE, add.findViewById(R.id.btn_save).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());

		// Tapping the first list row opens a separate form in edit mode, filled from the stored
		// appointment and with the delete button visible.
		clickRow(events, R.id.event_list, 0);
		New_event edit = follow(events, New_event.class);
		assertEquals("Call", text(edit, R.id.txt_events));
		assertEquals("Ann Lee", text(edit, R.id.txt_fname));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
	}

}
