package com.lanlaza.EasyCRM;

/**
 * Plain holder for one event row. All fields are strings except id, and the setters store values
 * as given, with no parsing or checks.
 */
public class New_event_list {
	String status;
	String end_time;
	String event;
	String start_time;
	String fname;
	String lname;
	String start_date;
	int id;
	
	/**
     * @return the id
     */
    public int getId() {
            return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
            this.id = id;
    }

    /**
     * @return the event
     */
    public String getEvent() {
            return event;
    }

    /**
     * @param S_event the event to set
     */
    public void setEvent(String S_event) {
            this.event = S_event;
    }
    
    /**
     * Name accessors use a lowercase prefix (getfname, setlname), unlike getId and getEvent;
     * callers must use them as spelled.
     */
    public String getfname() {
		return fname;
}

/**
 * @param f_name the fname to set
 */
public void setfname(String f_name) {
        this.fname = f_name;
}
public String getlname() {
	return lname;
}

/**
 * @param l_name the lname to set
 */
public void setlname(String l_name) {
    this.lname = l_name;
}
    /**
     * @return the start_time
     */
    public String getstart_time() {
            return start_time;
    }

    /**
     * @param S_time the start_time to set
     */
    public void setstart_time(String S_time) {
            this.start_time = S_time;
    }
    
    public String getend_time() {
        return end_time;
}

/**
 * @param E_time the end_time to set
 */
public void setend_time(String E_time) {
    this.end_time = E_time;
}
    /**
     * @return the start_date
     */
    public String getstart_date() {
            return start_date;
    }

    /**
     * @param s_Date the start_date to set
     */
    public void setstart_date(String s_Date) {
            this.start_date = s_Date;
    }
    /**
     * @return the status
     */
    public String getstatus() {
            return status;
    }

    /**
     * @param status_S the status to set
     */
    public void setstatus(String status_S) {
            this.status = status_S;
    }
}
