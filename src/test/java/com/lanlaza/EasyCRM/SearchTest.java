/*
 * Robolectric tests of the Search_event screen. Dates are chosen through CalendarMain, and event
 * names, statuses and prospects through picker screens whose list rows each carry a checkbox.
 * Search then opens Event_log with the matching appointments. pick drives one picker from its row
 * to Done. tick and ticked find and read rows through the list adapter. month formats a date the
 * way the calendar title shows it.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SearchTest extends AppTest {

	@Test
	public void searchesTheChosenDatesAndARowOpensTheEvent() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// first becomes the 1st of the month before day(0, 10)'s month, and before becomes the day
		// ahead of it. For example, 15 March gives first = 1 February and before = 31 January.
		Calendar first = day(0, 10);
		first.add(Calendar.MONTH, -1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar before = (Calendar) first.clone();
		before.add(Calendar.DATE, -1);
		appointment(ann, call, first, "Upcoming");
		appointment(ann, call, before, "Upcoming");
		appointment(ann, call, day(0, 8), "Completed");
		appointment(ann, call, day(1, 8), "Upcoming");

		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_search);
		Search_event search = follow(dashboard, Search_event.class);
		touchUp(search, R.id.row_from_date);
		CalendarMain calendar = follow(search, CalendarMain.class);
		// The calendar opens on the month of day(0, 0).
		assertEquals(month(day(0, 0)), text(calendar, R.id.cal_month_title));
		click(calendar, R.id.cal_prev_month);
		// Moving back one month and tapping day 1 selects first's date.
		dayCell(calendar, 1).performClick();
		giveResult(search, calendar);
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(first.getTime()), text(search, R.id.txt_from_date));
		// Reopening the calendar shows the chosen month, not the starting one.
		touchUp(search, R.id.row_from_date);
		assertEquals(month(first), text(follow(search, CalendarMain.class), R.id.cal_month_title));

		click(search, R.id.btn_search);
		Event_log log = follow(search, Event_log.class);
		// Neither before, one day ahead of the from-date, nor day(1, 8) is listed. The expected
		// order puts day(0, 8) ahead of first.
		assertEquals(Arrays.asList(shown(day(0, 8)), shown(first)), column(log, R.id.event_list, R.id.lbl_start_date));
		// Row 1 is the appointment on first.
		clickRow(log, R.id.event_list, 1);
		New_event event = follow(log, New_event.class);
		assertEquals("Edit Event", text(event, R.id.lbl_header));
		assertEquals(shown(first), text(event, R.id.txt_event_start));
	}

	@Test
	public void filtersByThePickedEventsStatusesAndProspects() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long meet = insert("tbEvent_name", "Event_name", "Meet");
		long demo = insert("tbEvent_name", "Event_name", "Demo");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Ray");
		// Only Ann's Meet Completed (hour 10) and Call Cancelled (hour 13) pass all three filters.
		// The others fail on status (Call Upcoming), prospect (Bob) or event (Demo).
		appointment(ann, call, day(0, 9), "Upcoming");
		appointment(ann, meet, day(0, 10), "Completed");
		appointment(bob, meet, day(0, 11), "Completed");
		appointment(ann, demo, day(0, 12), "Completed");
		appointment(ann, call, day(0, 13), "Cancelled");
		Search_event search = start(Search_event.class);

		// The event-name picker is also a Search_event_status screen.
		pick(search, R.id.event_row, Search_event_status.class, R.id.lbl_name, "Call", "Meet");
		pick(search, R.id.status_row, Search_event_status.class, R.id.lbl_name, "Completed", "Cancelled");
		pick(search, R.id.prospect_row, Search_prospects.class, R.id.lbl_fname, "Ann");
		// With more than one event ticked, the event field reads Selection instead of a name.
		assertEquals("Selection", text(search, R.id.txt_event));
		click(search, R.id.btn_search);
		Event_log log = follow(search, Event_log.class);

		assertEquals(Arrays.asList("Call", "Meet"), column(log, R.id.event_list, R.id.lbl_event));
		// The Call at hour 13 is listed before the Meet at hour 10. Here, as in the other two
		// tests, the expected rows follow status name order rather than start time.
		assertEquals(Arrays.asList("Cancelled", "Completed"), column(log, R.id.event_list, R.id.lbl_status));
		touchUp(search, R.id.event_row);
		// Reopening the event picker shows the earlier ticks kept.
		assertEquals(Arrays.asList("Call", "Meet"), ticked(follow(search, Search_event_status.class), R.id.lbl_name));
	}

	@Test
	public void theAllRowTakesEveryoneAndClearsTheOtherTicks() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long meet = insert("tbEvent_name", "Event_name", "Meet");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Ray");
		appointment(ann, call, day(0, 9), "Cancelled");
		appointment(bob, meet, day(0, 10), "Completed");
		appointment(bob, call, day(0, 11), "Upcoming");
		Search_event search = start(Search_event.class);

		touchUp(search, R.id.status_row);
		Search_event_status statuses = follow(search, Search_event_status.class);
		tick(statuses, R.id.lbl_name, "Upcoming");
		tick(statuses, R.id.lbl_name, "ALL Status");
		// Ticking ALL Status after Upcoming leaves only ALL Status ticked.
		assertEquals(Arrays.asList("ALL Status"), ticked(statuses, R.id.lbl_name));
		touchUp(statuses, R.id.btn_back);
		giveResult(search, statuses);
		// Call is ticked before ALL Events, the same order as the statuses above.
		pick(search, R.id.event_row, Search_event_status.class, R.id.lbl_name, "Call", "ALL Events");
		touchUp(search, R.id.prospect_row);
		Search_prospects prospects = follow(search, Search_prospects.class);
		// Unlike tick, this clicks and reads the list's displayed children, not fresh views built
		// by getView. Child 0 is expected to be the all-prospects row.
		ListView shown = (ListView) prospects.findViewById(R.id.lv_event_status);
		shown.getChildAt(1).findViewById(R.id.list_checkbox).performClick();
		shown.getChildAt(0).findViewById(R.id.list_checkbox).performClick();
		idle();
		// Clicking row 0 after row 1 cleared row 1's tick.
		assertEquals(false, ((CheckBox) shown.getChildAt(1).findViewById(R.id.list_checkbox)).isChecked());
		touchUp(prospects, R.id.btn_back);
		giveResult(search, prospects);
		assertEquals("ALL Status", text(search, R.id.txt_status));
		click(search, R.id.btn_search);

		// With every status, event and prospect allowed, all three appointments are listed.
		assertEquals(Arrays.asList("Call", "Meet", "Call"),
				column(follow(search, Event_log.class), R.id.event_list, R.id.lbl_event));
	}

	/** Opens the picker from its row, ticks the named rows and presses Done. */
	private <T extends Activity> void pick(Search_event search, int row, Class<T> picker, int label, String... names) {
		touchUp(search, row);
		T screen = follow(search, picker);
		for (String name : names)
			tick(screen, label, name);
		// btn_back is the Done button. giveResult then passes the picker's selection back to the
		// search screen.
		touchUp(screen, R.id.btn_back);
		giveResult(search, screen);
	}

	/**
	 * Walks the adapter and clicks the checkbox of the first row whose label equals name exactly.
	 * A name with no row fails the test with AssertionError instead of being skipped.
	 */
	private void tick(Activity picker, int label, String name) {
		ListView list = (ListView) picker.findViewById(R.id.lv_event_status);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view for each position.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(label)).getText().toString().equals(name)) {
				row.findViewById(R.id.list_checkbox).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Returns the labels of the checked rows in adapter order. Because each row is built fresh, it
	 * sees only the tick state the adapter puts on a new view.
	 */
	private static List<String> ticked(Activity picker, int label) {
		ListView list = (ListView) picker.findViewById(R.id.lv_event_status);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((CheckBox) row.findViewById(R.id.list_checkbox)).isChecked())
				names.add(((TextView) row.findViewById(label)).getText().toString());
		}
		return names;
	}

	private static String month(Calendar c) {
		// The English locale keeps the expected month name the same under any default locale.
		return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.getTime());
	}

}
