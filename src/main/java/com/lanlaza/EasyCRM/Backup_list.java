package com.lanlaza.EasyCRM;

/**
 * Plain holder for one backup file: its full path and its file name.
 */
public class Backup_list {

	String id;
	String Name;

	/**
     * @return the id
     */
    public String getId() {
            return id;
    }

    /**
     * @return the name
     */
    public String getName() {
            return Name;
    }
}
