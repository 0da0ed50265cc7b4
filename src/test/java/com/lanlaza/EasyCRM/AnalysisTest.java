/*
 * Drives the analysis screens from the dashboard and checks the bars and drill-down at each level.
 * Each list row is read as "name count progress/max", with the ALL row first, so one string pins
 * the names, the counts and the bar scale together. The toggle switches between counting open
 * leads only and counting all leads, and it is checked on the summary screens and on the prospect
 * list reached by drilling down.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class AnalysisTest extends AppTest {

	private long phoneId;

	/** Pen, Phone and Tablet; Ann: Phone Hot x2, Tablet Won, Phone Won; Bob: Phone Hot. Open (Hot) 3 of 5. */
	@Before
	public void leads() throws Exception {
		// Pen gets no lead rows, and no expected list has a Pen bar, so a product without leads is
		// left out.
		insert("tbProducts", "Product_name", "Pen");
		phoneId = insert("tbProducts", "Product_name", "Phone");
		long tablet = insert("tbProducts", "Product_name", "Tablet");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		long ann = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee", "Company", "Acme");
		long bob = insert("tbProspect", "First_name", "Bob", "Last_name", "Roe", "Company", "Bits");
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", phoneId, "Lead_state_id", hot);
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", phoneId, "Lead_state_id", hot);
		// Lead state 1 is the seeded state the bars show as Won; it is closed, so this row and the
		// one below count only with the toggle on.
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", tablet, "Lead_state_id", 1);
		insert("tbProduct_det", "Prospect_id", ann, "Product_id", phoneId, "Lead_state_id", 1);
		insert("tbProduct_det", "Prospect_id", bob, "Product_id", phoneId, "Lead_state_id", hot);
	}

	private Analysis analysis() {
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_analysis);
		return follow(dashboard, Analysis.class);
	}

	/** Each row of an analysis list as "name count progress/max" of its bar. */
	private String bars(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_analysis);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			SeekBar bar = (SeekBar) row.findViewById(R.id.lbl_seekbar);
			rows.add(((TextView) row.findViewById(R.id.lbl_analysis)).getText() + " "
					+ ((TextView) row.findViewById(R.id.lbl_analysis_count)).getText() + " "
					+ bar.getProgress() + "/" + bar.getMax());
		}
		return rows.toString();
	}

	@Test
	public void drillsFromProductToProspectAndOpensIt() throws Exception {
		Analysis products = analysis();
		// With open leads only, Phone has Ann's two Hot rows plus Bob's one: 3 of a total of 3, so
		// its bar is full.
		assertEquals("[ALL Products 3 3/3, Phone 3 3/3]", bars(products));

		clickRow(products, R.id.lv_analysis, 1);
		assertEquals(phoneId, shadowOf(products).peekNextStartedActivity().getIntExtra("list_id", -1));
		Product_lead_analysis phone = follow(products, Product_lead_analysis.class);
		assertEquals("Phone", text(phone, R.id.lbl_sub_header));
		assertEquals("[ALL Leads 3 3/3, Hot 3 3/3]", bars(phone));

		clickRow(phone, R.id.lv_analysis, 1);
		Allproducts_all_lead_analysis prospects = follow(phone, Allproducts_all_lead_analysis.class);
		// Hot (3) counts the three Hot Phone leads, while the rows are per prospect: Ann with 2
		// and Bob with 1.
		assertEquals("Hot (3)", text(prospects, R.id.lbl_sub_header));
		assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), column(prospects, R.id.lv_prospects, R.id.lbl_fname_hidden));
		assertEquals(Arrays.asList("2", "1"), column(prospects, R.id.lv_prospects, R.id.lbl_analysis_count));

		clickRow(prospects, R.id.lv_prospects, 0);
		assertEquals("Ann", text(follow(prospects, Prospects_add.class), R.id.txt_fname));
	}

	@Test
	public void toggleCountsAllLeadsOrOpenOnesOnly() throws Exception {
		Analysis screen = analysis();
		click(screen, R.id.btn_leads);
		assertEquals("Lead Analysis", text(screen, R.id.lbl_sub_header));
		assertEquals("[ALL Leads 3 3/3, Hot 3 3/3]", bars(screen));

		click(screen, R.id.toggleButton);
		// Counting all leads makes the total 5, Hot 3 plus the two Won rows, so every bar's max
		// becomes 5.
		assertEquals("[ALL Leads 5 5/5, Hot 3 3/5, Won 2 2/5]", bars(screen));
		// A touch on a bar leaves it and the bars bound after it as they were.
		ListView list = (ListView) screen.findViewById(R.id.lv_analysis);
		View hot = list.getAdapter().getView(1, null, list).findViewById(R.id.lbl_seekbar);
		hot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		hot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(3, ((SeekBar) hot).getProgress());
		assertEquals("[ALL Leads 5 5/5, Hot 3 3/5, Won 2 2/5]", bars(screen));
		click(screen, R.id.btn_products);
		// The toggle stays on across the switch to products: Phone 4 (three Hot, one Won) and
		// Tablet 1, out of 5.
		assertEquals("[ALL Products 5 5/5, Phone 4 4/5, Tablet 1 1/5]", bars(screen));
		click(screen, R.id.toggleButton);
		assertEquals("[ALL Products 3 3/3, Phone 3 3/3]", bars(screen));
	}

	@Test
	public void leadDrillDownKeepsTheToggleAndCountsOnToggle() throws Exception {
		Analysis leads = analysis();
		click(leads, R.id.btn_leads);
		click(leads, R.id.toggleButton);
		clickRow(leads, R.id.lv_analysis, 2);
		assertEquals(1, shadowOf(leads).peekNextStartedActivity().getIntExtra("list_id", -1));
		Product_lead_analysis won = follow(leads, Product_lead_analysis.class);
		// Won splits into Phone 1 and Tablet 1 out of 2, which shows the drill-down kept the
		// all-leads toggle; with open leads only, Won would count nothing.
		assertEquals("[ALL Products 2 2/2, Phone 1 1/2, Tablet 1 1/2]", bars(won));

		clickRow(won, R.id.lv_analysis, 1);
		Allproducts_all_lead_analysis prospects = follow(won, Allproducts_all_lead_analysis.class);
		assertEquals("Phone (1)", text(prospects, R.id.lbl_sub_header));
		assertEquals(Arrays.asList("Ann Lee"), column(prospects, R.id.lv_prospects, R.id.lbl_fname_hidden));

		click(prospects, R.id.toggleButton);
		// Ann's only Won Phone lead is closed, so counting open leads only leaves 0 rows; toggling
		// back brings the count of 1 back.
		assertEquals("Phone (0)", text(prospects, R.id.lbl_sub_header));
		assertEquals(0, ((ListView) prospects.findViewById(R.id.lv_prospects)).getAdapter().getCount());
		click(prospects, R.id.toggleButton);
		assertEquals("Phone (1)", text(prospects, R.id.lbl_sub_header));
		assertEquals(Arrays.asList("Ann Lee"), column(prospects, R.id.lv_prospects, R.id.lbl_fname_hidden));
	}
}
