/*
 * Robolectric tests of the per-prospect event log, reached from the dashboard through the
 * Prospects list and the prospect form by eventLog. Each test first seeds tables with the
 * inherited insert helper and then drives the screens. The first test checks that the log holds
 * only that prospect's appointments, with derived status labels, and that a row opens New_event in
 * edit mode. The second checks an empty log and adding an event with the prospect already fixed.
 * clickOk and findButton press a dialog's OK button by finding it by its label.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProspectLogTest extends AppTest {

	@Test
	public void listsOnlyThisProspectsEventsAndRowOpensTheEvent() throws Exception {
		// Ann is inserted before Bob, but eventLog picks by list position. The Prospects list
		// sorts by first name (see ProspectsTest), so position 0 is Ann and position 1 is Bob.
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Brown");
		long call = insert("tbEvent_name", "Event_name", "Call");
		long visit = insert("tbEvent_name", "Event_name", "Visit");
		insert("tbAppointment", "Prospect_id", ann, "Event_id", call, "Start_date", "2099-01-01 09:00",
				"Start_time", "01-Jan-2099 09:00 AM", "End_time", "01-Jan-2099 10:00 AM", "Event_closed", "Upcoming", "Remarks", "intro");
		insert("tbAppointment", "Prospect_id", ann, "Event_id", visit, "Start_date", "2001-01-01 09:00",
				"Start_time", "01-Jan-2001 09:00 AM", "End_time", "01-Jan-2001 10:00 AM", "Event_closed", "Upcoming", "Remarks", "demo");
		// This row has no Start_time or End_time. It still has to appear in the log.
		insert("tbAppointment", "Prospect_id", ann, "Event_id", call, "Start_date", "2002-01-01 09:00", "Event_closed", "Completed", "Remarks", "done");
		// Bob's Cancelled appointment must not show in Ann's log. This is what proves the log is
		// filtered by prospect.
		insert("tbAppointment", "Prospect_id", bob, "Event_id", visit, "Start_date", "2003-01-01 09:00", "Event_closed", "Cancelled");

		Prospect_log log = eventLog(0);
		// The expected order is the insertion order (2099, 2001, 2002), not start-date order.
		assertEquals("[Call, Visit, Call]", column(log, R.id.event_list, R.id.lbl_event).toString());
		// Status is derived, not copied. Upcoming starting in 2099 reads UpComing, Upcoming
		// starting in 2001 reads OverDue, and Completed stays Completed.
		assertEquals("[UpComing, OverDue, Completed]", column(log, R.id.event_list, R.id.lbl_status).toString());
		assertEquals("[intro, demo, done]", column(log, R.id.event_list, R.id.lbl_remarks).toString());

		// Row 1 is the Visit appointment dated 2001 with remarks demo. The next assertions read
		// those values back from the edit form.
		clickRow(log, R.id.event_list, 1);
		New_event event = follow(log, New_event.class);
		assertEquals("Edit Event", text(event, R.id.lbl_header));
		assertEquals("Visit", text(event, R.id.txt_events));
		assertEquals("Ann Lee", text(event, R.id.txt_fname));
		assertEquals("01-Jan-2001 09:00 AM", text(event, R.id.txt_event_start));
		assertEquals("demo", text(event, R.id.txt_remarks));
		// The prospect area is disabled, so the prospect cannot be picked again while editing.
		assertFalse(event.findViewById(R.id.table).isEnabled());
	}

	@Test
	public void addOpensNewEventWithTheProspectFixed() throws Exception {
		insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Brown", "Company", "Beta");
		long call = insert("tbEvent_name", "Event_name", "Call");

		// Position 1 is Bob, who has no appointments. The log shows the toast and an empty list.
		Prospect_log log = eventLog(1);
		assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, column(log, R.id.event_list, R.id.lbl_event).size());

		click(log, R.id.btn_add_event);
		New_event event = follow(log, New_event.class);
		assertEquals("Bob Brown", text(event, R.id.txt_fname));
		assertEquals("Beta", text(event, R.id.txt_company));
		assertFalse(event.findViewById(R.id.table).isEnabled());
		// lbl_next is hidden when the event is added from a prospect's log.
		assertEquals(View.GONE, event.findViewById(R.id.lbl_next).getVisibility());

		click(event, R.id.txt_events);
		event_name names = follow(event, event_name.class);
		// Row 0 is Call, the only event name inserted.
		clickRow(names, R.id.lv_event, 0);
		// Hands the picker's result back to the event screen, as returning from it would.
		giveResult(event, names);
		// Touching the end-time field opens a dialog. OK confirms whatever value it shows, giving
		// the appointment an end time before saving.
		touchUp(event, R.id.txt_event_ends);
		clickOk(ShadowDialog.getLatestDialog());
		click(event, R.id.btn_save);
		assertTrue(event.isFinishing());
		// Saving stores exactly one appointment, holding Bob's id, Call's id and status Upcoming.
		// rows yields each row as a list of its column values.
		assertEquals("[[" + bob + ", " + call + ", Upcoming]]",
				rows("select Prospect_id, Event_id, Event_closed from tbAppointment").toString());
	}

	/** Opens the prospect at position of the Prospects list for editing, then its Event Log. */
	private Prospect_log eventLog(int position) {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_prospects);
		Prospects list = follow(dashboard, Prospects.class);
		clickRow(list, R.id.lv_prospects, position);
		Prospects_add form = follow(list, Prospects_add.class);
		// The Event Log label must be visible on the opened prospect's form before it is clicked.
		assertEquals(View.VISIBLE, form.findViewById(R.id.lbl_eventlog).getVisibility());
		click(form, R.id.lbl_eventlog);
		return follow(form, Prospect_log.class);
	}

	private void clickOk(Dialog dialog) {
		// If the dialog has no button whose text is exactly OK, ok is null and performClick throws
		// NullPointerException.
		Button ok = findButton(dialog.getWindow().getDecorView(), "OK");
		ok.performClick();
		idle();
	}

	/**
	 * Searches depth-first in child order and returns the first Button whose text equals label
	 * exactly, case included. It returns null when there is none.
	 */
	private Button findButton(View view, String label) {
		// contentEquals compares the CharSequence contents, so a styled or non-String button text
		// still matches.
		if (view instanceof Button && label.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}
}
