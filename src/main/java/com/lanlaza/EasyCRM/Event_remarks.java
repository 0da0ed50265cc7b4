/*
 * Edits a remark: the text passed in the "Remarks" extra is shown in a multi-line,
 * sentence-capitalized field. Done returns the edited text under the lowercase key "remarks" with
 * RESULT_OK. Back finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.lanlaza.EasyCRM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Event_remarks extends Activity {
	
	EditText txt_rmk;
	Button btn_back,btn_done;
	String rmk;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.remarks_event);
	  
	  txt_rmk = (EditText)findViewById(R.id.txt_rmk);
	  txt_rmk.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	  // Called after setInputType so the field accepts more than one line.
	  txt_rmk.setSingleLine(false);
	  
	  rmk = getIntent().getExtras().getString("Remarks");
	  txt_rmk.setText(rmk);
	  
	  btn_back = (Button)findViewById(R.id.btn_back);
	  btn_done = (Button)findViewById(R.id.btn_done);
	  
	  btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Event_remarks.this.finish();
			}
		});
	  
	  btn_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent new_window = new Intent();
				
				new_window.putExtra("remarks", txt_rmk.getText().toString());
				setResult(RESULT_OK,new_window);
				finish();
			}
	 });
	   
	}

}
