/*
 * Covers the event name list reached from Settings and its add and edit screen. It checks saving,
 * renaming and deleting, the refusal of blank and duplicate names, and the refusal to delete a
 * name in use. It also checks the same list used as a picker that hands a name back to New_event.
 * After a save or delete the edit screen finishes, and backTo restarts the list so it reloads
 * before its rows are read.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class EventNamesTest extends AppTest {

	/** Settings > Events, the way a user gets there. */
	private event_name openEventNames() {
		settings menu = start(settings.class);
		click(menu, R.id.lbl_event);
		return follow(menu, event_name.class);
	}

	@Test
	public void addsRenamesAndDeletesAnEventName() throws Exception {
		event_name list = openEventNames();

		click(list, R.id.btn_add_event);
		event_name_add add = follow(list, event_name_add.class);
		// The spaces around the name are expected to be trimmed, since the list then shows
		// Meeting.
		type(add, R.id.txt_event, " Meeting ");
		click(add, R.id.btn_save);
		assertTrue(add.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Meeting"), column(list, R.id.lv_event, R.id.lbl_event));

		clickRow(list, R.id.lv_event, 0);
		event_name_add edit = follow(list, event_name_add.class);
		assertEquals("Meeting", text(edit, R.id.txt_event));
		type(edit, R.id.txt_event, "Call");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Call"), column(list, R.id.lv_event, R.id.lbl_event));

		clickRow(list, R.id.lv_event, 0);
		event_name_add delete = follow(list, event_name_add.class);
		click(delete, R.id.btn_delete);
		assertEquals("Do you want to delete?", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		backTo(list);
		assertEquals(Collections.emptyList(), column(list, R.id.lv_event, R.id.lbl_event));
		assertEquals(0, rows("SELECT * FROM tbEvent_name").size());
	}

	@Test
	public void refusesEmptyAndDuplicateNames() throws Exception {
		insert("tbEvent_name", "Event_name", "Call");
		insert("tbEvent_name", "Event_name", "Meeting");
		event_name list = openEventNames();

		click(list, R.id.btn_add_event);
		event_name_add add = follow(list, event_name_add.class);
		type(add, R.id.txt_event, "  ");
		click(add, R.id.btn_save);
		assertEquals("Please enter Event name.", dialogMessage());
		// The duplicate check ignores case and the trailing space: "meeting " matches the stored
		// Meeting.
		type(add, R.id.txt_event, "meeting ");
		click(add, R.id.btn_save);
		assertEquals("Event name already exist.", dialogMessage());
		assertFalse(add.isFinishing());

		// The list is in name order, as the picker test shows, so row 1 is Meeting.
		clickRow(list, R.id.lv_event, 1);
		event_name_add edit = follow(list, event_name_add.class);
		type(edit, R.id.txt_event, "Call");
		click(edit, R.id.btn_alter_save);
		assertEquals("Event name already exist.", dialogMessage());
		// Renaming a name to itself in another case is accepted, so a row is not counted as a
		// duplicate of itself.
		type(edit, R.id.txt_event, "MEETING");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList(Arrays.asList("Call"), Arrays.asList("MEETING")),
				rows("SELECT Event_name FROM tbEvent_name ORDER BY id"));
	}

	@Test
	public void eventNameInUseIsNotDeleted() throws Exception {
		insert("tbEvent_name", "Event_name", "Meeting");
		long call = insert("tbEvent_name", "Event_name", "Call");
		long prospect = insert("tbProspect", "First_name", "Ann");
		insert("tbAppointment", "Prospect_id", prospect, "Event_id", call, "Start_date", "2030-01-01 10:00");
		event_name list = openEventNames();

		// Row 0 is Call, which the appointment uses, so the delete is refused with a message.
		clickRow(list, R.id.lv_event, 0);
		event_name_add inUse = follow(list, event_name_add.class);
		click(inUse, R.id.btn_delete);
		assertEquals("Event Name in use Cannot be Deleted.", dialogMessage());

		clickRow(list, R.id.lv_event, 1);
		event_name_add unused = follow(list, event_name_add.class);
		click(unused, R.id.btn_delete);
		// Declining the confirmation keeps the screen open, and both names stay.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(unused.isFinishing());
		assertEquals(2, rows("SELECT * FROM tbEvent_name").size());
	}

	@Test
	public void pickerHandsTheEventNameBackToNewEvent() throws Exception {
		insert("tbEvent_name", "Event_name", "Meeting");
		long call = insert("tbEvent_name", "Event_name", "Call");
		long prospect = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		// The prospect id is put as an int extra under row_id.
		Prospect_log log = start(Prospect_log.class, new Intent().putExtra("row_id", (int) prospect));
		click(log, R.id.btn_add_event);
		New_event event = follow(log, New_event.class);

		click(event, R.id.txt_events);
		event_name picker = follow(event, event_name.class);
		// Opened from New_event, the same list screen shows a select header and is read through
		// its hidden label.
		assertEquals("Select Event Name", text(picker, R.id.lbl_header));
		assertEquals(Arrays.asList("Call", "Meeting"), column(picker, R.id.lv_event, R.id.lbl_event_hidden));
		clickRow(picker, R.id.lv_event, 0);
		assertTrue(picker.isFinishing());
		// The picker finishes on a row tap, and giveResult passes its result back to New_event.
		giveResult(event, picker);
		assertEquals("Call", text(event, R.id.txt_events));

		// After an end time is typed, the save must store one appointment with the prospect's id
		// and the picked Call id.
		type(event, R.id.txt_event_ends, "31-Dec-2099 10:00 AM");
		click(event, R.id.btn_save);
		assertEquals(Arrays.asList(Arrays.asList("" + prospect, "" + call)),
				rows("SELECT Prospect_id, Event_id FROM tbAppointment"));
	}
}
