/*
 * Plain holder for one prospect: an id, first and last name, company and a count, each with a
 * getter and setter.
 */
package com.lanlaza.EasyCRM;

public class Prospect_list {
	String fname,lname,company;
	int id,Count;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getfname() {
		return fname;
	}
	public void setFirst_Name(String fname) {
		this.fname = fname;
	}
	public String getlname() {
		return lname;
	}
	public void setLast_Name(String lname) {
		this.lname = lname;
	}
	public String getcompany() {
		return company;
	}
	public void setcompany(String cmpny) {
		this.company = cmpny;
	}
	/**
	 * The Count field is exposed under the analysis-count accessor names.
	 */
	public int getAnalysiscount() {
		return Count;
	}
	public void setAnalysiscount(int count) {
		this.Count = count;
	}
}
