package com.lanlaza.EasyCRM;

/**
 * Plain holder for one lead state: its id and its name.
 */
public class Leadstate_list {

	int id;
	String lead_State;
	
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
     * @return the lead state
     */
    public String getLead_State() {
            return lead_State;
    }

    /**
     * @param Lead_State the lead state to set
     */
    public void setLead_State(String Lead_State) {
            this.lead_State = Lead_State;
    }

	
}
