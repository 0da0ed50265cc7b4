/*
 * Application-wide state reached through getApplication(): a fixed version string and number plus
 * two mutable values, from_settings and a toggle flag, kept in memory only.
 */
package com.lanlaza.EasyCRM;

import android.app.Application;

public class Global_declaration extends Application{

	int from_settings = 0;
	String sVersion = "1.0";
	int iVersion=1;
	boolean toggle_value = false;
	public String getVersion() {
		
		return sVersion;
	}
	
	public int getint_Version () {
		return iVersion;
	}
	
	//** From Home to Settings
	public int getfrom_settings() {
		
			return from_settings;
	}
	
	public void setfrom_settings(int from_s) {
		
			from_settings =from_s;
	}
	
	//** Toggle Status
		public Boolean getToggle_status() {
			
				return toggle_value;
		}
		
		/**
		 * Passing null throws NullPointerException when the Boolean is unboxed into the primitive
		 * field.
		 */
		public void setToggle_status(Boolean tog_val) {
			
				toggle_value =tog_val;
		}
}
