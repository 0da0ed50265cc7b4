package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DashboardTest extends AppTest {

	@Test
	public void showsOpenLeadsByProductAndLeadState() throws Exception {
		long phone = insert("tbProducts", "Product_name", "Phone");
		long hot = insert("tbLead_state", "Lead_state", "Hot");
		long p = insert("tbProspect", "First_name", "Ann", "Last_name", "Lee");
		insert("tbProduct_det", "Prospect_id", p, "Product_id", phone, "Lead_state_id", hot);
		insert("tbProduct_det", "Prospect_id", p, "Product_id", phone, "Lead_state_id", hot);
		insert("tbProduct_det", "Prospect_id", p, "Product_id", phone, "Lead_state_id", 1);

		EasyCRMActivity dashboard = start(EasyCRMActivity.class);

		assertEquals("Phone", text(dashboard, R.id.product_name1));
		assertEquals("2", text(dashboard, R.id.product_count1));
		assertEquals("Hot", text(dashboard, R.id.lead_state1));
		assertEquals("2", text(dashboard, R.id.lead_count1));
	}
}
