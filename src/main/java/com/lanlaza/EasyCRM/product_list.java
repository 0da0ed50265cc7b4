package com.lanlaza.EasyCRM;

/**
 * Plain holder for one product: its id and its name.
 */
public class product_list {

	int id;
	String product_Name;

	/**
     * @return the id
     */
    public int getId() {
            return id;
    }

    /**
     * @return the name
     */
    public String getProduct_Name() {
            return product_Name;
    }
}
