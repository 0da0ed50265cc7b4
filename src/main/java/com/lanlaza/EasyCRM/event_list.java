package com.lanlaza.EasyCRM;

/**
 * Plain holder for one event name: its id and its name.
 */
public class event_list {

	int id;
	String event_Name;

	/**
     * @return the id
     */
    public int getId() {
            return id;
    }

    /**
     * @return the name
     */
    public String getEvent_Name() {
            return event_Name;
    }
}
