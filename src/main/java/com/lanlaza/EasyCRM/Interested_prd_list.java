/*
 * Plain data holder for one interested-product row: three integer ids and four display strings.
 * Every accessor reads or writes its field directly with no checks. The fields are
 * package-private, so code in the same package can also set them without going through the
 * setters.
 */
package com.lanlaza.EasyCRM;

public class Interested_prd_list {
	
	int id,product_id,lead_state_id;
	String interestedprd,row_state,remarks,lead_state;
	
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public int getProduct_Id() {
		return product_id;
	}

	public void setProduct_Id(int product_id) {
		this.product_id = product_id;
	}
	
	public int getLeadstate_Id() {
		return lead_state_id;
	}

	public void setLeadstate_Id(int lead_state_id) {
		this.lead_state_id = lead_state_id;
	}

	
	public String getInterested_products() {
		return interestedprd;
	}

	public void setInterested_products(String interestedprd) {
		this.interestedprd = interestedprd;
	}

	public String getlead_state() {
		return lead_state;
	}

	public void setlead_state(String lead_state) {
		this.lead_state = lead_state;
	}

	
	public String getremarks() {
		return remarks;
	}

	public void setremarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getrow_state() {
		return row_state;
	}
	
	public void setrow_state(String row_state) {
		this.row_state = row_state;
	}
	
}
