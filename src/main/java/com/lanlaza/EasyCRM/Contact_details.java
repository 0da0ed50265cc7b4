/*
 * An edit screen for six contact values: three phones, two emails and an address. Done copies the
 * fields in that fixed order into the static arrList and closes the screen, while Back closes
 * without saving. Because arrList is static it outlives the activity, so onStart refills the
 * fields from it whenever it holds values.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Contact_details extends Activity{
	TextView txt_phone1,txt_phone2,txt_phone3,txt_email1,txt_email2,txt_address;
	Button btn_back,btn_done;
	
	/**
	 * Indexes 0 to 5 hold phone1, phone2, phone3, email1, email2 and address; being public and
	 * static, the list stays readable after the screen closes.
	 */
	public static ArrayList<String> arrList = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.contact_details);
		 
		 
		 txt_phone1 = (TextView)findViewById(R.id.txt_phone1);
		 txt_phone2 = (TextView)findViewById(R.id.txt_phone2);
		 txt_phone3 = (TextView)findViewById(R.id.txt_phone3);
		 txt_email1 = (TextView)findViewById(R.id.txt_email1);
		 txt_email2 = (TextView)findViewById(R.id.txt_email2);
		 txt_address = (TextView)findViewById(R.id.txt_address);
		
		 getIntent().getExtras().getStringArrayList("contact");
		 btn_done = (Button)findViewById(R.id.btn_done);
		 
		 btn_back = (Button)findViewById(R.id.btn_back);
		
		 btn_back.setOnClickListener(new View.OnClickListener() {
	        	
	        	public void onClick(View v) {	
	        		finish();
	        	}
	        });
		 
		 btn_done.setOnClickListener(new View.OnClickListener() {
	        	
	        	public void onClick(View v) {	
	        		// Cleared first so the six adds land at indexes 0 to 5 instead of shifting
	        		// older entries along.
	        		arrList.clear();
	        		arrList.add(0,txt_phone1.getText().toString());
	        		arrList.add(1,txt_phone2.getText().toString());
	        		arrList.add(2,txt_phone3.getText().toString());
	        		arrList.add(3,txt_email1.getText().toString());
	        		arrList.add(4,txt_email2.getText().toString());
	        		arrList.add(5,txt_address.getText().toString());
	        		finish();
	        	}
	        });
		
}

	@Override
	protected void onStart() {
		super.onStart();	
		
		// The list has entries only after Done has filled it, and this code expects all six to be
		// present.
		if(!arrList.isEmpty())
		{
			txt_phone1.setText(arrList.get(0));
			txt_phone2.setText(arrList.get(1));
        	txt_phone3.setText(arrList.get(2));
        	txt_email1.setText(arrList.get(3));
        	txt_email2.setText(arrList.get(4));
        	txt_address.setText(arrList.get(5));
		}
}
	
}
