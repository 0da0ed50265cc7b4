package com.lanlaza.EasyCRM;

/**
 * Plain holder for one row of the event name or status picker: its id and its name.
 */
public class Search_event_status_list {

	int id;
	String Name;

	/**
     * @return the id
     */
    public int getId() {
            return id;
    }

    /**
     * @return the name
     */
    public String getName() {
            return Name;
    }
}
