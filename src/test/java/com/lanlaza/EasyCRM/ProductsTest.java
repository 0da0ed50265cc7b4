/*
 * Checks the product list reached from settings, its add and edit form, and its use as a product
 * picker for a lead. Names are trimmed and refused when blank or equal to another row ignoring
 * case. A product referenced by tbProduct_det cannot be deleted, and the list is sorted by name.
 * The picker test follows the chosen product and lead state back through New_product_lead into the
 * Interested_products row. One test also checks that each settings entry opens its own screen.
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

public class ProductsTest extends AppTest {

	/** Settings > Products, the way a user gets there. */
	private products openProducts() {
		settings menu = start(settings.class);
		click(menu, R.id.lbl_products);
		return follow(menu, products.class);
	}

	/**
	 * Each settings entry must start its screen, and the product list opened from here must
	 * receive from_settings "1".
	 */
	@Test
	public void settingsOpensEachScreen() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_settings);
		settings menu = follow(dashboard, settings.class);

		click(menu, R.id.lbl_products);
		assertEquals("1", follow(menu, products.class).getIntent().getStringExtra("from_settings"));
		click(menu, R.id.lbl_event);
		follow(menu, event_name.class);
		click(menu, R.id.lbl_ldstate);
		follow(menu, Lead_state.class);
		click(menu, R.id.lbl_backup);
		follow(menu, Backup.class);
		click(menu, R.id.lbl_restore);
		follow(menu, Restore.class);
	}

	@Test
	public void addsRenamesAndDeletesAProduct() throws Exception {
		products list = openProducts();

		click(list, R.id.btn_add_product);
		add_new_product add = follow(list, add_new_product.class);
		// Leading and trailing spaces are expected to be dropped before the name is saved.
		type(add, R.id.txt_product, "  Phone ");
		click(add, R.id.btn_save);
		assertTrue(add.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Phone"), column(list, R.id.lv_product, R.id.lbl_product));

		clickRow(list, R.id.lv_product, 0);
		add_new_product edit = follow(list, add_new_product.class);
		assertEquals("Phone", text(edit, R.id.txt_product));
		type(edit, R.id.txt_product, "Tablet");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		backTo(list);
		assertEquals(Arrays.asList("Tablet"), column(list, R.id.lv_product, R.id.lbl_product));

		clickRow(list, R.id.lv_product, 0);
		add_new_product delete = follow(list, add_new_product.class);
		click(delete, R.id.btn_delete);
		assertEquals("Do you want to delete?", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		backTo(list);
		assertEquals(Collections.emptyList(), column(list, R.id.lv_product, R.id.lbl_product));
		// The confirmed delete removes the row from the table, not only from the list.
		assertEquals(0, rows("SELECT * FROM tbProducts").size());
	}

	@Test
	public void refusesEmptyAndDuplicateNames() throws Exception {
		insert("tbProducts", "Product_name", "Phone");
		insert("tbProducts", "Product_name", "Tablet");
		products list = openProducts();

		click(list, R.id.btn_add_product);
		add_new_product add = follow(list, add_new_product.class);
		type(add, R.id.txt_product, "   ");
		click(add, R.id.btn_save);
		assertEquals("Please Enter Product name.", dialogMessage());
		// " phone" trims to a name matching Phone ignoring case, so it is refused and the form
		// stays open.
		type(add, R.id.txt_product, " phone");
		click(add, R.id.btn_save);
		assertEquals("Product name already exist.", dialogMessage());
		assertFalse(add.isFinishing());

		// Row 1 is Tablet; renaming it to Phone clashes, but TABLET, which differs from its own
		// name only in case, is saved.
		clickRow(list, R.id.lv_product, 1);
		add_new_product edit = follow(list, add_new_product.class);
		type(edit, R.id.txt_product, "Phone");
		click(edit, R.id.btn_alter_save);
		assertEquals("Product name already exist.", dialogMessage());
		type(edit, R.id.txt_product, "TABLET");
		click(edit, R.id.btn_alter_save);
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList(Arrays.asList("Phone"), Arrays.asList("TABLET")),
				rows("SELECT Product_name FROM tbProducts ORDER BY id"));
	}

	@Test
	public void productInUseIsNotDeleted() throws Exception {
		// Tablet is inserted first, yet Phone is listed at row 0, so the list is ordered by name
		// rather than by id.
		insert("tbProducts", "Product_name", "Tablet");
		long phone = insert("tbProducts", "Product_name", "Phone");
		long prospect = insert("tbProspect", "First_name", "Ann");
		insert("tbProduct_det", "Prospect_id", prospect, "Product_id", phone, "Lead_state_id", 1);
		products list = openProducts();

		// Row 0 is Phone, which the tbProduct_det row references, so its delete is refused.
		clickRow(list, R.id.lv_product, 0);
		add_new_product inUse = follow(list, add_new_product.class);
		click(inUse, R.id.btn_delete);
		assertEquals("Product Name in use cannot be Deleted.", dialogMessage());

		clickRow(list, R.id.lv_product, 1);
		add_new_product unused = follow(list, add_new_product.class);
		click(unused, R.id.btn_delete);
		// Declining the confirmation for the unused Tablet keeps both products and leaves the form
		// open.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(unused.isFinishing());
		assertEquals(2, rows("SELECT * FROM tbProducts").size());
	}

	@Test
	public void pickerHandsTheProductBackToTheLead() throws Exception {
		insert("tbProducts", "Product_name", "Phone");
		long pen = insert("tbProducts", "Product_name", "Pen");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		Interested_products interested = start(Interested_products.class,
				new Intent().putExtra("from_settings", "2").putExtra("row_id", 0));
		click(interested, R.id.btn_add_interestprd);
		New_product_lead lead = follow(interested, New_product_lead.class);

		click(lead, R.id.products_row);
		products picker = follow(lead, products.class);
		// As a picker, the list carries names in the hidden label column and sorts Pen before
		// Phone.
		assertEquals(Arrays.asList("Pen", "Phone"), column(picker, R.id.lv_product, R.id.lbl_product_hidden));
		assertEquals("Select Product", text(picker, R.id.lbl_header));
		clickRow(picker, R.id.lv_product, 0);
		giveResult(lead, picker);
		assertEquals("Pen", text(lead, R.id.lbl_products_hidden));

		click(lead, R.id.ldstate_row);
		Lead_state states = follow(lead, Lead_state.class);
		// Row 0 of the state list is Hot, which sorts before Lost and Won.
		clickRow(states, R.id.lv_ldstate, 0);
		giveResult(lead, states);
		click(lead, R.id.btn_save);
		giveResult(interested, lead);
		assertEquals(Arrays.asList("Pen"), column(interested, R.id.lv_inproduct, R.id.lbl_interestedprd));
		// The lead row carries the ids of the chosen product and state, not only their names.
		assertEquals(Arrays.asList("" + pen), column(interested, R.id.lv_inproduct, R.id.lbl_prd_id));
		assertEquals(Arrays.asList("" + hot), column(interested, R.id.lv_inproduct, R.id.lbl_ldstate_id));
	}
}
