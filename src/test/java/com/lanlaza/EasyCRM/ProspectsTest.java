/*
 * Robolectric tests of the Prospects list in its two roles. Opened from the dashboard, it lists
 * prospects by first name and opens Prospects_add in add or edit mode. Opened from New_event by
 * clicking R.id.table, it acts as a picker: choosing a row finishes with result extras instead of
 * starting another screen. fromDashboard performs the dashboard navigation the first test needs.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class ProspectsTest extends AppTest {

	@Test
	public void listsByFirstNameAddOpensEmptyFormRowOpensProspect() throws Exception {
		// The prospects are inserted as Zoe, Bob, Ann. The assertions below can only pass if the
		// list sorts by first name rather than by insertion order.
		insert("tbProspect", "First_name", "Zoe", "Last_name", "Young", "Company", "Zeta");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Brown", "Company", "Beta");
		insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");

		Prospects prospects = fromDashboard();
		assertEquals("[Ann, Bob, Zoe]", column(prospects, R.id.lv_prospects, R.id.lbl_fname).toString());
		assertEquals("[Lee, Brown, Young]", column(prospects, R.id.lv_prospects, R.id.lbl_lname).toString());
		assertEquals("[Acme, Beta, Zeta]", column(prospects, R.id.lv_prospects, R.id.lbl_company).toString());

		click(prospects, R.id.btn_add_prospect);
		Prospects_add form = follow(prospects, Prospects_add.class);
		assertEquals("Add Prospect", text(form, R.id.lbl_header));
		assertEquals("", text(form, R.id.txt_fname));
		assertEquals(View.VISIBLE, form.findViewById(R.id.btn_save).getVisibility());
		// In add mode Save is shown and Delete is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.btn_delete).getVisibility());

		// After sorting, row 1 is Bob.
		clickRow(prospects, R.id.lv_prospects, 1);
		form = follow(prospects, Prospects_add.class);
		// The edit form gets the table id of the chosen prospect in the row_id extra. The int is
		// widened to long for the comparison.
		assertEquals(bob, form.getIntent().getIntExtra("row_id", 0));
		assertEquals("Edit Prospect", text(form, R.id.lbl_header));
		assertEquals("Bob", text(form, R.id.txt_fname));
		assertEquals("Brown", text(form, R.id.txt_lname));
		assertEquals("Beta", text(form, R.id.txt_company));
		// Edit mode shows btn_alter_save instead of btn_save.
		assertEquals(View.VISIBLE, form.findViewById(R.id.btn_alter_save).getVisibility());
	}

	@Test
	public void fromNewEventItPicksTheProspectAndHandsItBack() throws Exception {
		insert("tbProspect", "First_name", "Zoe", "Last_name", "Young", "Company", "Zeta");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		Event events = start(Event.class);
		click(events, R.id.btn_add_event);
		New_event event = follow(events, New_event.class);

		click(event, R.id.table);
		Prospects picker = follow(event, Prospects.class);
		// In picker mode the names are read from lbl_fname_hidden, and they are again sorted, Ann
		// before Zoe.
		assertEquals("[Ann, Zoe]", column(picker, R.id.lv_prospects, R.id.lbl_fname_hidden).toString());
		assertEquals("Select Prospects", text(picker, R.id.lbl_header));
		clickRow(picker, R.id.lv_prospects, 0);

		// Picking finishes with RESULT_OK and returns fname, lname and company. The id comes back
		// as a String, not a number.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("Ann", result.getStringExtra("fname"));
		assertEquals("Lee", result.getStringExtra("lname"));
		assertEquals("Acme", result.getStringExtra("company"));
		assertEquals(String.valueOf(ann), result.getStringExtra("id"));
		// No further screen is started in picker mode.
		assertNull(shadowOf(picker).getNextStartedActivity());
		giveResult(event, picker);
		// The returned extras fill New_event's name field as first and last name joined by a
		// space.
		assertEquals("Ann Lee", text(event, R.id.txt_fname));
		assertEquals("Acme", text(event, R.id.txt_company));
	}

	private Prospects fromDashboard() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_prospects);
		return follow(dashboard, Prospects.class);
	}
}
