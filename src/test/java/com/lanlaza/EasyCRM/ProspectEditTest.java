/*
 * Walks the prospect form, opened from the dashboard's prospect list, through its sub-screens for
 * contacts, remarks, photo and interested products. It then checks what lands in tbProspect and
 * tbProduct_det. Sub-screens hand their values back as activity results, and the lead rows
 * collected in Interested_products are checked in tbProduct_det after the prospect form is saved.
 * Further tests cover typed edits surviving a return from a sub-screen, details not carrying over
 * between prospects, required and duplicate names, the refusal to delete a prospect with events,
 * and the fields a product lead needs.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;

public class ProspectEditTest extends AppTest {

	@Test
	public void addSavesContactsRemarkPhotoAndInterestedProducts() throws Exception {
		long phone = insert("tbProducts", "Product_name", "Phone");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		Prospects list = prospects();
		click(list, R.id.btn_add_prospect);
		Prospects_add form = follow(list, Prospects_add.class);
		type(form, R.id.txt_fname, "Ann");
		type(form, R.id.txt_lname, "Lee");
		type(form, R.id.txt_company, "Acme");

		click(form, R.id.lbl_contacts);
		Contact_details contacts = follow(form, Contact_details.class);
		// Each field gets c plus its index, so the saved row must list c0 to c5 in Phone1, Phone2,
		// Phone3, Email1, Email2, Address order.
		int[] fields = {R.id.txt_phone1, R.id.txt_phone2, R.id.txt_phone3, R.id.txt_email1, R.id.txt_email2, R.id.txt_address};
		for (int i = 0; i < fields.length; i++)
			type(contacts, fields[i], "c" + i);
		click(contacts, R.id.btn_done);
		giveResult(form, contacts);

		click(form, R.id.lbl_remarks);
		Prospect_Remarks remarks = follow(form, Prospect_Remarks.class);
		type(remarks, R.id.txt_remarks, "Met at fair");
		click(remarks, R.id.btn_done);
		giveResult(form, remarks);

		takePhoto(form);

		click(form, R.id.lbl_interestprd);
		Interested_products interested = follow(form, Interested_products.class);
		click(interested, R.id.btn_add_interestprd);
		New_product_lead lead = follow(interested, New_product_lead.class);
		// Row 0 in each picker is Phone and Hot, the names that sort first.
		pick(lead, R.id.products_row, products.class, R.id.lv_product, 0);
		pick(lead, R.id.ldstate_row, Lead_state.class, R.id.lv_ldstate, 0);
		click(lead, R.id.remarks_row);
		Remarks remark = follow(lead, Remarks.class);
		type(remark, R.id.txt_remarks, "wants two");
		click(remark, R.id.btn_done);
		giveResult(lead, remark);
		assertEquals("Phone", text(lead, R.id.lbl_products_hidden));
		assertEquals("Hot", text(lead, R.id.lbl_ldstate_hidden));
		click(lead, R.id.btn_save);
		giveResult(interested, lead);
		assertEquals("[Phone]", column(interested, R.id.lv_inproduct, R.id.lbl_interestedprd).toString());
		// Leaving the interested list by btn_back still hands its rows back, which the saved
		// tbProduct_det row confirms.
		click(interested, R.id.btn_back);
		giveResult(form, interested);

		click(form, R.id.btn_save);
		assertTrue(form.isFinishing());
		// The new prospect gets id 1, and the product lead row below points to that id.
		assertEquals("[[1, Ann, Lee, Acme, Met at fair, c0, c1, c2, c3, c4, c5]]",
				rows("select id, First_name, Last_name, Company, Remarks, Phone1, Phone2, Phone3, Email1, Email2, Address from tbProspect").toString());
		// Only the presence of a photo is checked, not its bytes.
		assertEquals("[[1]]", rows("select count(*) from tbProspect where Photo is not null").toString());
		assertEquals("[[1, " + phone + ", " + hot + ", wants two]]",
				rows("select Prospect_id, Product_id, Lead_state_id, Remarks from tbProduct_det").toString());
	}

	@Test
	public void editReloadsDetailsAndSavesEditedAndDeletedProductRows() throws Exception {
		long phone = insert("tbProducts", "Product_name", "Phone");
		long tv = insert("tbProducts", "Product_name", "TV");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Remarks", "Met at fair",
				"Phone1", "111", "Phone2", "222", "Phone3", "", "Email1", "a@b.c", "Email2", "", "Address", "Main St");
		// Three bytes, so length(Photo) reads 3 after the edit is saved, which shows the stored
		// photo was kept.
		ContentValues photo = new ContentValues();
		photo.put("Photo", new byte[] {1, 2, 3});
		db().updateRecordsInDB("tbProspect", photo, "id=" + ann, null);
		db().close();
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", phone, "Lead_state_id", hot, "Remarks", "soon");
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", tv, "Lead_state_id", hot, "Remarks", "maybe");

		Prospects list = prospects();
		clickRow(list, R.id.lv_prospects, 0);
		Prospects_add form = follow(list, Prospects_add.class);
		assertEquals("Ann", text(form, R.id.txt_fname));
		assertNotNull(((ImageView) form.findViewById(R.id.photo)).getDrawable());
		click(form, R.id.lbl_contacts);
		Contact_details contacts = follow(form, Contact_details.class);
		assertEquals("111", text(contacts, R.id.txt_phone1));
		assertEquals("Main St", text(contacts, R.id.txt_address));
		click(contacts, R.id.btn_back);
		giveResult(form, contacts);
		click(form, R.id.lbl_remarks);
		Prospect_Remarks remarks = follow(form, Prospect_Remarks.class);
		assertEquals("Met at fair", text(remarks, R.id.txt_remarks));
		click(remarks, R.id.btn_back);
		giveResult(form, remarks);

		click(form, R.id.lbl_interestprd);
		Interested_products interested = follow(form, Interested_products.class);
		assertEquals("[Phone, TV]", column(interested, R.id.lv_inproduct, R.id.lbl_interestedprd).toString());
		assertEquals("[soon, maybe]", column(interested, R.id.lv_inproduct, R.id.lbl_remarks).toString());
		// Row 0 is the Phone lead, whose remark is changed to next week.
		clickRow(interested, R.id.lv_inproduct, 0);
		New_product_lead lead = follow(interested, New_product_lead.class);
		assertEquals("Edit Product Lead", text(lead, R.id.lbl_header));
		assertEquals("Phone", text(lead, R.id.lbl_products_hidden));
		click(lead, R.id.remarks_row);
		Remarks remark = follow(lead, Remarks.class);
		assertEquals("soon", text(remark, R.id.txt_remarks));
		type(remark, R.id.txt_remarks, "next week");
		click(remark, R.id.btn_done);
		giveResult(lead, remark);
		click(lead, R.id.btn_alter_save);
		giveResult(interested, lead);
		// Row 1 is the TV lead, which is deleted, leaving one row in the list.
		clickRow(interested, R.id.lv_inproduct, 1);
		lead = follow(interested, New_product_lead.class);
		click(lead, R.id.btn_delete);
		giveResult(interested, lead);
		assertEquals("[next week]", column(interested, R.id.lv_inproduct, R.id.lbl_remarks).toString());
		click(interested, R.id.btn_back);
		giveResult(form, interested);

		type(form, R.id.txt_company, "Acme");
		click(form, R.id.btn_alter_save);
		assertTrue(form.isFinishing());
		// Photo still holds its 3 stored bytes, so saving without taking a new picture leaves it
		// untouched.
		assertEquals("[[Ann, Acme, Met at fair, 111, Main St, 3]]",
				rows("select First_name, Company, Remarks, Phone1, Address, length(Photo) from tbProspect").toString());
		// Only the edited Phone row remains, and the deleted TV row is gone from the table.
		assertEquals("[[" + ann + ", " + phone + ", " + hot + ", next week]]",
				rows("select Prospect_id, Product_id, Lead_state_id, Remarks from tbProduct_det").toString());
	}

	@Test
	public void typedChangesSurviveAReturnFromContactDetails() throws Exception {
		long zoe = insert("tbProspect", "First_name", "Zoe", "Last_name", "Carter", "Company", "Bright Co");
		Prospects list = prospects();
		clickRow(list, R.id.lv_prospects, 0);
		Prospects_add form = follow(list, Prospects_add.class);
		// The company edit is typed before leaving for contacts, and it must still be in the field
		// and saved after coming back.
		type(form, R.id.txt_company, "Carter Designs");
		click(form, R.id.lbl_contacts);
		Contact_details contacts = follow(form, Contact_details.class);
		click(contacts, R.id.btn_back);
		giveResult(form, contacts);
		backTo(form);
		assertEquals("Carter Designs", text(form, R.id.txt_company));
		click(form, R.id.btn_alter_save);
		assertEquals("[[Carter Designs]]", rows("select Company from tbProspect where id=" + zoe).toString());
	}

	@Test
	public void detailsOfAProspectLeftWithBackKeyDoNotCarryOver() throws Exception {
		insert("tbProspect", "First_name", "Priya", "Last_name", "Nair", "Remarks", "Met at the expo",
				"Phone1", "+91 98450 11111", "Email1", "priya.nair@sunrise.example");
		long zoe = insert("tbProspect", "First_name", "Zoe", "Last_name", "Carter");
		Prospects list = prospects();
		clickRow(list, R.id.lv_prospects, 0);
		// Priya is opened and left with back; her remarks and phone must not show up on Zoe's
		// form.
		follow(list, Prospects_add.class).onBackPressed();

		clickRow(list, R.id.lv_prospects, 1);
		Prospects_add form = follow(list, Prospects_add.class);
		click(form, R.id.lbl_contacts);
		assertEquals("", text(follow(form, Contact_details.class), R.id.txt_phone1));
		click(form, R.id.lbl_remarks);
		assertEquals("", text(follow(form, Prospect_Remarks.class), R.id.txt_remarks));
		click(form, R.id.btn_alter_save);
		// Zoe's columns stay null after saving rather than being filled from the earlier prospect.
		assertEquals("[[null, null, null]]",
				rows("select Remarks, Phone1, Email1 from tbProspect where id=" + zoe).toString());
	}

	@Test
	public void firstNameRequiredAndDuplicateNamesRefused() throws Exception {
		insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Brown");
		Prospects list = prospects();
		click(list, R.id.btn_add_prospect);
		Prospects_add form = follow(list, Prospects_add.class);

		type(form, R.id.txt_fname, "  ");
		type(form, R.id.txt_lname, "Kim");
		click(form, R.id.btn_save);
		assertEquals("Please Enter First Name.", dialogMessage());
		// ann with Lee matches the stored Ann Lee ignoring case and is refused, so the count stays
		// at 2.
		type(form, R.id.txt_fname, "ann");
		type(form, R.id.txt_lname, "Lee");
		click(form, R.id.btn_save);
		assertEquals("Duplicate prospects exist.", dialogMessage());
		assertEquals("[[2]]", rows("select count(*) from tbProspect").toString());

		// Row 1 is Bob; renaming him to Ann Lee clashes, while keeping his own name passes the
		// check.
		clickRow(list, R.id.lv_prospects, 1);
		form = follow(list, Prospects_add.class);
		type(form, R.id.txt_fname, "Ann");
		type(form, R.id.txt_lname, "Lee");
		click(form, R.id.btn_alter_save);
		assertEquals("Duplicate prospects exist.", dialogMessage());
		type(form, R.id.txt_fname, "Bob");
		type(form, R.id.txt_lname, "Brown");
		type(form, R.id.txt_company, "Beta");
		click(form, R.id.btn_alter_save);
		assertTrue(form.isFinishing());
		assertEquals("[[Beta]]", rows("select Company from tbProspect where id=" + bob).toString());
	}

	@Test
	public void deleteAsksAndIsRefusedWhileProspectHasEvents() throws Exception {
		long phone = insert("tbProducts", "Product_name", "Phone");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Brown");
		// Ann has a product lead but no appointment, and Bob has an appointment; only the
		// appointment blocks deletion.
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", phone, "Lead_state_id", 1);
		insert("tbAppointment", "Prospect_id", bob, "Event_id", 1, "Start_date", "2030-01-01 09:00");
		Prospects list = prospects();

		clickRow(list, R.id.lv_prospects, 1);
		Prospects_add form = follow(list, Prospects_add.class);
		click(form, R.id.btn_delete);
		assertEquals("Prospect with events Cannot be Deleted.", dialogMessage());
		assertEquals("[[Bob]]", rows("select First_name from tbProspect where id=" + bob).toString());

		clickRow(list, R.id.lv_prospects, 0);
		form = follow(list, Prospects_add.class);
		click(form, R.id.btn_delete);
		assertEquals("Do you want to delete?", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertEquals("[[Bob]]", rows("select First_name from tbProspect").toString());
		// Deleting Ann also removed her tbProduct_det row.
		assertEquals("[[0]]", rows("select count(*) from tbProduct_det").toString());
	}

	@Test
	public void productLeadNeedsProductAndLeadState() throws Exception {
		insert("tbProducts", "Product_name", "Phone");
		Prospects list = prospects();
		click(list, R.id.btn_add_prospect);
		Prospects_add form = follow(list, Prospects_add.class);
		click(form, R.id.lbl_interestprd);
		Interested_products interested = follow(form, Interested_products.class);
		click(interested, R.id.btn_add_interestprd);
		New_product_lead lead = follow(interested, New_product_lead.class);

		// The product is checked before the lead state; with only the product picked, save still
		// refuses and leaves the result code at RESULT_CANCELED.
		click(lead, R.id.btn_save);
		assertEquals("Please select Product Name.", dialogMessage());
		pick(lead, R.id.products_row, products.class, R.id.lv_product, 0);
		click(lead, R.id.btn_save);
		assertEquals("Please select Lead State.", dialogMessage());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(lead).getResultCode());
	}

	/**
	 * Dashboard > Prospects, the way a user opens the list.
	 */
	private Prospects prospects() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_prospects);
		return follow(dashboard, Prospects.class);
	}

	/** Opens the picker from the row, taps its row at position and hands the choice back. */
	private void pick(Activity screen, int rowId, Class<? extends Activity> picker, int listId, int position) {
		click(screen, rowId);
		Activity chooser = follow(screen, picker);
		clickRow(chooser, listId, position);
		giveResult(screen, chooser);
	}

	/** Taps the photo; the camera answers with a small picture in the "data" extra. */
	private void takePhoto(Prospects_add form) {
		click(form, R.id.photo);
		// The photo tap starts an activity for a result, and its intent must be the camera capture
		// request answered below.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", request.getAction());
		// An 8x8 bitmap is handed back as the camera's result, and the form must then show it in
		// the photo view.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertNotNull(((ImageView) form.findViewById(R.id.photo)).getDrawable());
	}
}
