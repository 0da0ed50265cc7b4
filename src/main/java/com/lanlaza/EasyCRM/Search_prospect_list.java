/*
 * Plain holder for one prospect row: id, first and last name, company and a selection flag.
 */
package com.lanlaza.EasyCRM;

public class Search_prospect_list {
	
	/**
	 * These fields are package-private and are written directly by Search_prospects.getUsers.
	 */
	int id;
	String fName;
	String lName;
	String Company;
		
	private boolean selected;	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getlName() {
		return lName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}
	
	public String getCompany() {
		return Company;
	}

	public void setcompany(String cmpny) {
		Company = cmpny;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
