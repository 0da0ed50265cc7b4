/*
 * Holds one appointment row for the prospect log: Prospect_log.getUsers fills it from query
 * columns, and its adapter reads it back through the getters. Every value except the id stays as
 * the string the database returned, so status and start date are compared as text.
 */
package com.lanlaza.EasyCRM;

public class Prospect_log_list {
	int id;
	String event,start_time,end_time,start_date,status,remarks;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	//for event name
	public String getEvent() {
		return event;
	}
	public void setEvent(String S_event) {
		this.event = S_event;
	}
//for start time set
	public String getstart_time() {
		return start_time;
	}
	public void setstart_time(String S_time) {
		this.start_time = S_time;
	}
	//for end time set
	public String getend_time() {
		return end_time;
	}
	public void setend_time(String E_time) {
		this.end_time = E_time;
	}
	//for start date
	public String getstart_date() {
		return start_date;
	}
	public void setstart_date(String s_Date) {
		this.start_date = s_Date;
	}
	//for status
	public String getstatus() {
		return status;
	}
	public void setstatus(String status_S) {
		this.status = status_S;
	}
	//for remarks
	public String getremarks() {
		return remarks;
	}
	public void setremarks(String remarks_S) {
		this.remarks = remarks_S;
	}
}
