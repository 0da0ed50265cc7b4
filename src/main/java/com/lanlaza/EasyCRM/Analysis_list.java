/*
 * Holds one analysis row: an id, a display name and a count, plus a progress value and header
 * texts used when the row is drawn and tapped.
 */
package com.lanlaza.EasyCRM;

public class Analysis_list {

	/**
	 * Analysis fills Count and Progress_value from the same query column, so they hold equal
	 * values there.
	 */
	int id,Progress_value,Count;
	String Analysis_Name,Header_name,sub_Header_name;
	
	public int getId()
    {
	   return id;
    }
    public void setId(int id)
    {
    	this.id=id;
    }

    public String getAnalysis_Name() {
		return Analysis_Name;
	}

	public void setAnalysis_Name(String analysis_Name) {
		Analysis_Name = analysis_Name;
	}

	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	
	public int getProgress_value() 
    {  
	   return Progress_value;
    } 
    public void setProgress_value(int Progress_value) 
    {  
    	this.Progress_value=Progress_value;
    } 
	public String getHeader_name() {
		return Header_name;
	}
	public void setHeader_name(String Header_name) {
		this.Header_name = Header_name;
	}
	public String getsub_Header_name() {
		return sub_Header_name;
	}
	public void setsub_Header_name(String sub_Header_name) {
		this.sub_Header_name = sub_Header_name;
	}

}
