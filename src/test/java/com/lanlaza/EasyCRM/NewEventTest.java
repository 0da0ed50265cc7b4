/*
 * Exercises the add and edit event form through its picker screens and date-time dialogs, then
 * checks what lands in tbAppointment. Each time is stored twice: Start_date and End_date as
 * yyyy-MM-dd HH:mm, and Start_time and End_time as dd-MMM-yyyy hh:mm aa. The appointment helper
 * fills both forms from one string. Dialogs are driven by locating the DatePicker, TimePicker and
 * OK button in the dialog's view tree, setting the pickers and pressing OK. The tests cover the
 * order of validation messages, the overlap confirmation, edits that keep the stored status, and
 * delete confirmation.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class NewEventTest extends AppTest {

	@Test
	public void addsAnEventPickedThroughItsScreens() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		New_event form = addForm();
		// Both pickers take row 0, which is the only event name and the only prospect inserted
		// above.
		pickEventAndProspect(form);
		assertEquals("Ann Lee", text(form, R.id.txt_fname));
		assertEquals("Acme", text(form, R.id.txt_company));

		Dialog start = slider(form, R.id.txt_event_start);
		// The start dialog opens on the time already in the field, compared after converting the
		// field text back to the stored format.
		assertEquals(stored(text(form, R.id.txt_event_start)), shown(start));
		choose(start, 2031, Calendar.MAY, 10, 9, 0);
		assertEquals("10-May-2031 09:00 AM", text(form, R.id.txt_event_start));
		Dialog end = slider(form, R.id.txt_event_ends);
		// With no end chosen yet, the end dialog opens one hour after the start, so 09:00 becomes
		// 10:00.
		assertEquals("2031-05-10 10:00", shown(end));
		choose(end, 2031, Calendar.MAY, 10, 14, 30);
		assertEquals("10-May-2031 02:30 PM", text(form, R.id.txt_event_ends));
		// Marks the event Completed, which is the Event_closed value expected in the saved row.
		click(form, R.id.btn_completed);
		click(form, R.id.txt_location);
		Location location = follow(form, Location.class);
		type(location, R.id.txt_location, "Office");
		click(location, R.id.btn_done);
		giveResult(form, location);
		click(form, R.id.txt_remarks);
		Event_remarks remarks = follow(form, Event_remarks.class);
		type(remarks, R.id.txt_rmk, "Bring the offer");
		click(remarks, R.id.btn_done);
		giveResult(form, remarks);
		click(form, R.id.btn_save);

		assertTrue(form.isFinishing());
		// One row holding both date forms: stored 2031-05-10 09:00 pairs with shown 10-May-2031
		// 09:00 AM, and 14:30 pairs with 02:30 PM.
		assertEquals(Arrays.asList(Arrays.asList("" + ann, "" + call, "2031-05-10 09:00", "2031-05-10 14:30",
				"10-May-2031 09:00 AM", "10-May-2031 02:30 PM", "Completed", "Office", "Bring the offer")),
				rows("SELECT Prospect_id,Event_id,Start_date,End_date,Start_time,End_time,Event_closed,Location,Remarks FROM tbAppointment"));
	}

	@Test
	public void saveNamesTheFirstMissingOrWrongField() throws Exception {
		insert("tbEvent_name", "Event_name", "Call");
		insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		New_event form = addForm();

		// Each save names the first missing or wrong field in this order: prospect, then event,
		// then end date, then an end that is not after the start.
		click(form, R.id.btn_save);
		assertEquals("Select an Prospect.", dialogMessage());
		click(form, R.id.table);
		Prospects prospects = follow(form, Prospects.class);
		clickRow(prospects, R.id.lv_prospects, 0);
		giveResult(form, prospects);
		click(form, R.id.btn_save);
		assertEquals("Select an Event.", dialogMessage());
		click(form, R.id.txt_events);
		event_name names = follow(form, event_name.class);
		clickRow(names, R.id.lv_event, 0);
		giveResult(form, names);
		click(form, R.id.btn_save);
		assertEquals("Select an End Date.", dialogMessage());
		// A start and end both at 09:00 are refused, so the end must be strictly later than the
		// start.
		choose(slider(form, R.id.txt_event_start), 2031, Calendar.MAY, 10, 9, 0);
		choose(slider(form, R.id.txt_event_ends), 2031, Calendar.MAY, 10, 9, 0);
		click(form, R.id.btn_save);
		assertEquals("End Date should be greater than Start Date.", dialogMessage());

		assertFalse(form.isFinishing());
		assertEquals(0, rows("SELECT id FROM tbAppointment").size());
	}

	@Test
	public void anOverlappingEventIsSavedOnlyWhenConfirmed() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// An existing appointment from 09:00 to 10:00; the new one from 09:30 to 10:30 overlaps it
		// by half an hour.
		appointment(ann, call, "2031-05-10 09:00", "2031-05-10 10:00", "Upcoming");
		New_event form = addForm();
		pickEventAndProspect(form);
		choose(slider(form, R.id.txt_event_start), 2031, Calendar.MAY, 10, 9, 30);
		choose(slider(form, R.id.txt_event_ends), 2031, Calendar.MAY, 10, 10, 30);

		click(form, R.id.btn_save);
		assertEquals("The event already exist at this time,Do you want to continue?", dialogMessage());
		// Answering no leaves the form open and the table at one row, and the second save asks
		// again.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		assertEquals(1, rows("SELECT id FROM tbAppointment").size());
		click(form, R.id.btn_save);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		// id>1 selects the new row, since the existing appointment was inserted first.
		assertEquals(Arrays.asList(Arrays.asList("2031-05-10 09:30")),
				rows("SELECT Start_date FROM tbAppointment WHERE id>1"));
	}

	@Test
	public void editKeepsTheStoredStatusAndSavesTheChange() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// Today's date, so the appointment appears in the day list that the Event screen opens on.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		appointment(ann, call, day + " 12:00", day + " 13:30", "Completed");
		Event events = start(Event.class);
		clickRow(events, R.id.event_list, 0);
		New_event form = follow(events, New_event.class);
		assertEquals("Edit Event", text(form, R.id.lbl_header));
		// Touching the end field shows a dialog set to the stored end time, and that dialog is
		// then dismissed without changes.
		assertEquals(day + " 13:30", shown(slider(form, R.id.txt_event_ends)));
		ShadowDialog.getLatestDialog().dismiss();

		click(form, R.id.txt_location);
		Location location = follow(form, Location.class);
		// The location starts as Office, which the appointment helper stores for every row.
		assertEquals("Office", text(location, R.id.txt_location));
		type(location, R.id.txt_location, "Home");
		click(location, R.id.btn_done);
		giveResult(form, location);
		click(form, R.id.btn_alter_save);

		assertTrue(form.isFinishing());
		// Start, end and the Completed status are unchanged; only Location moved to Home.
		assertEquals(Arrays.asList(Arrays.asList(day + " 12:00", day + " 13:30", "Completed", "Home")),
				rows("SELECT Start_date,End_date,Event_closed,Location FROM tbAppointment"));
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		long call = insert("tbEvent_name", "Event_name", "Call");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		appointment(ann, call, day + " 09:00", day + " 10:00", "Upcoming");
		appointment(ann, call, day + " 11:00", day + " 12:00", "Upcoming");
		Event events = start(Event.class);
		// Row 1 is the 11:00 appointment, so deleting it must leave only the 09:00 row.
		clickRow(events, R.id.event_list, 1);
		New_event form = follow(events, New_event.class);

		click(form, R.id.btn_delete);
		assertEquals("Do you want to delete?", dialogMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, rows("SELECT id FROM tbAppointment").size());
		click(form, R.id.btn_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertEquals(Arrays.asList(Arrays.asList(day + " 09:00")), rows("SELECT Start_date FROM tbAppointment"));
	}

	/** Events > Add, as a user opens an empty event. */
	private New_event addForm() {
		Event events = start(Event.class);
		click(events, R.id.btn_add_event);
		return follow(events, New_event.class);
	}

	private void pickEventAndProspect(New_event form) {
		click(form, R.id.txt_events);
		event_name names = follow(form, event_name.class);
		clickRow(names, R.id.lv_event, 0);
		giveResult(form, names);
		click(form, R.id.table);
		Prospects prospects = follow(form, Prospects.class);
		clickRow(prospects, R.id.lv_prospects, 0);
		giveResult(form, prospects);
	}

	/**
	 * Inserts a tbAppointment row and returns its id, storing each time in both formats and
	 * Location as Office.
	 */
	private long appointment(long prospect, long event, String start, String end, String status) throws Exception {
		return insert("tbAppointment", "Prospect_id", prospect, "Event_id", event, "Start_date", start, "End_date", end,
				"Start_time", shownText(start), "End_time", shownText(end), "Event_closed", status, "Location", "Office");
	}

	/**
	 * Converts the stored form to the shown form, for example 2031-05-10 14:30 to 10-May-2031
	 * 02:30 PM; the English locale fixes the month and AM/PM text.
	 */
	private static String shownText(String stored) throws Exception {
		return new SimpleDateFormat("dd-MMM-yyyy hh:mm aa", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(stored));
	}

	/**
	 * Inverse of shownText, used to compare a field's text with what a dialog shows.
	 */
	private static String stored(String shown) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("dd-MMM-yyyy hh:mm aa", Locale.ENGLISH).parse(shown));
	}

	/** Touches the date-time field and returns the dialog it opens. */
	private Dialog slider(Activity form, int field) {
		touchUp(form, field);
		return ShadowDialog.getLatestDialog();
	}

	/** The date and time the dialog's pickers show, as yyyy-MM-dd HH:mm. */
	private static String shown(Dialog slider) {
		DatePicker date = find(slider.getWindow().getDecorView(), DatePicker.class, null);
		TimePicker time = find(slider.getWindow().getDecorView(), TimePicker.class, null);
		// DatePicker months are zero-based, hence the +1, and Locale.ROOT keeps the digits ASCII.
		return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d", date.getYear(), date.getMonth() + 1,
				date.getDayOfMonth(), time.getHour(), time.getMinute());
	}

	private void choose(Dialog slider, int year, int month, int day, int hour, int minute) {
		View decor = slider.getWindow().getDecorView();
		// month takes Calendar constants, which match DatePicker's zero-based months.
		find(decor, DatePicker.class, null).updateDate(year, month, day);
		TimePicker time = find(decor, TimePicker.class, null);
		time.setHour(hour);
		time.setMinute(minute);
		// The OK button is found by its text, and idle() runs before callers read the updated
		// fields.
		find(decor, Button.class, "OK").performClick();
		idle();
	}

	/**
	 * Depth-first search that returns the first view of the given type, or, when text is given,
	 * the first whose text equals it; returns null when nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A non-null text requires the matched view to be a Button, or the cast throws.
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString())))
			return type.cast(view);
		// The search does not descend into DatePicker or TimePicker, so views inside them are
		// never matched.
		if (view instanceof ViewGroup && !(view instanceof DatePicker) && !(view instanceof TimePicker))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
