/*
 * Covers the lead state list in settings, its add and edit form, and its use as a picker for a
 * product lead. Won and Lost are present before any insert, and the list is sorted by name.
 * Tapping Won or Lost is refused. Names are trimmed and checked against other rows ignoring case,
 * and a state referenced by tbProduct_det cannot be deleted. In picker mode a tapped row finishes
 * the list, and its name and id flow back into New_product_lead and then into Interested_products.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class LeadStatesTest extends AppTest {

	/** Settings > Lead state, the way a user gets there. */
	private Lead_state openLeadStates() {
		settings menu = start(settings.class);
		click(menu, R.id.lbl_ldstate);
		return follow(menu, Lead_state.class);
	}

	/**
	 * Reads the lbl_ldstate text of each list row, top to bottom.
	 */
	private ArrayList<String> names(Lead_state list) {
		return column(list, R.id.lv_ldstate, R.id.lbl_ldstate);
	}

	@Test
	public void addsRenamesAndDeletesALeadState() throws Exception {
		Lead_state list = openLeadStates();
		assertEquals(Arrays.asList("Lost", "Won"), names(list));

		click(list, R.id.btn_add_ldstate);
		Lead_state_add add = follow(list, Lead_state_add.class);
		// The padded name is expected back trimmed as Hot and sorted ahead of Lost and Won.
		type(add, R.id.txt_ldstate, " Hot ");
		click(add, R.id.btn_save);
		assertTrue(add.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Hot", "Lost", "Won"), names(list));

		// Row 0 is Hot after sorting; renaming it to Warm moves it between Lost and Won.
		clickRow(list, R.id.lv_ldstate, 0);
		Lead_state_add edit = follow(list, Lead_state_add.class);
		assertEquals("Hot", text(edit, R.id.txt_ldstate));
		type(edit, R.id.txt_ldstate, "Warm");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Lost", "Warm", "Won"), names(list));

		// Row 1 is now Warm, and confirming the dialog removes it.
		clickRow(list, R.id.lv_ldstate, 1);
		Lead_state_add delete = follow(list, Lead_state_add.class);
		click(delete, R.id.btn_delete);
		assertEquals("Do you want to delete?", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		backTo(list);
		assertEquals(Arrays.asList("Lost", "Won"), names(list));
	}

	@Test
	public void refusesEmptyAndDuplicateNames() throws Exception {
		insert("tbLead_state", "Lead_state", "Hot");
		Lead_state list = openLeadStates();

		click(list, R.id.btn_add_ldstate);
		Lead_state_add add = follow(list, Lead_state_add.class);
		type(add, R.id.txt_ldstate, " ");
		click(add, R.id.btn_save);
		assertEquals("Please enter Lead state", dialogMessage());
		// won differs from the stored Won only in case yet is refused, so the duplicate check
		// ignores case.
		type(add, R.id.txt_ldstate, "won");
		click(add, R.id.btn_save);
		assertEquals("Lead state already exist.", dialogMessage());
		assertFalse(add.isFinishing());

		clickRow(list, R.id.lv_ldstate, 0);
		Lead_state_add edit = follow(list, Lead_state_add.class);
		type(edit, R.id.txt_ldstate, "Lost");
		click(edit, R.id.btn_alter_save);
		assertEquals("Lead state already exist.", dialogMessage());
		// Renaming Hot to HOT is accepted, so the duplicate check skips the row being edited.
		type(edit, R.id.txt_ldstate, "HOT");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		// Ordered by id, Won and Lost come first because they exist before any insert, and the
		// edited row keeps its id.
		assertEquals(Arrays.asList(Arrays.asList("Won"), Arrays.asList("Lost"), Arrays.asList("HOT")),
				rows("SELECT Lead_state FROM tbLead_state ORDER BY id"));
	}

	@Test
	public void wonLostAndStatesInUseAreKept() throws Exception {
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		long prospect = insert("tbProspect", "First_name", "Ann");
		insert("tbProduct_det", "Prospect_id", prospect, "Product_id", 1, "Lead_state_id", hot);
		Lead_state list = openLeadStates();

		// Rows 1 and 2 are Lost and Won; tapping either shows the refusal and starts no form.
		for (int row : new int[] { 1, 2 }) {
			clickRow(list, R.id.lv_ldstate, row);
			assertEquals("System generated Lead state can't be deleted", dialogMessage());
			assertNull(shadowOf(list).getNextStartedActivity());
		}

		clickRow(list, R.id.lv_ldstate, 0);
		Lead_state_add inUse = follow(list, Lead_state_add.class);
		click(inUse, R.id.btn_delete);
		assertEquals("Leadstate Name in use cannot be Deleted.", dialogMessage());
		// All three states remain: Won, Lost and the in-use Hot.
		assertEquals(3, rows("SELECT * FROM tbLead_state").size());
	}

	@Test
	public void pickerHandsWonBackToTheLead() throws Exception {
		long phone = insert("tbProducts", "Product_name", "Phone");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		ArrayList<ArrayList<String>> leads = new ArrayList<ArrayList<String>>();
		// One prepared lead row holding product Phone, state Hot and their ids, handed to
		// Interested_products under the Interested_product extra.
		leads.add(new ArrayList<String>(Arrays.asList("7", "Phone", "Hot", "" + phone, "" + hot, "")));
		Interested_products interested = start(Interested_products.class, new Intent()
				.putExtra("from_settings", "2").putExtra("row_id", 3).putExtra("Interested_product", leads));
		clickRow(interested, R.id.lv_inproduct, 0);
		New_product_lead lead = follow(interested, New_product_lead.class);
		assertEquals("Hot", text(lead, R.id.lbl_ldstate_hidden));

		click(lead, R.id.ldstate_row);
		Lead_state picker = follow(lead, Lead_state.class);
		assertEquals("Select Lead State", text(picker, R.id.lbl_header));
		// As a picker, the list carries names in the hidden label column, and Won sits at index 2
		// of the sorted list.
		assertEquals(Arrays.asList("Hot", "Lost", "Won"), column(picker, R.id.lv_ldstate, R.id.lbl_ldstate_hidden));
		clickRow(picker, R.id.lv_ldstate, 2);
		assertTrue(picker.isFinishing());
		giveResult(lead, picker);
		assertEquals("Won", text(lead, R.id.lbl_ldstate_hidden));

		// Saving the edited lead returns to Interested_products, whose row must now hold Won and
		// its id 1.
		click(lead, R.id.btn_alter_save);
		giveResult(interested, lead);
		assertEquals(Arrays.asList("1"), column(interested, R.id.lv_inproduct, R.id.lbl_ldstate_id));
		assertEquals(Arrays.asList("Won"), column(interested, R.id.lv_inproduct, R.id.lbl_ldstate));
	}
}
