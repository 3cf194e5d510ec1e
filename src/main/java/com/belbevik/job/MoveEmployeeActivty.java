/*
 * Builds the "Adhoc Job" form. It styles the action bar, loads the saved server address into the
 * static ipAddress and looks up the labels, input fields and submit button. It then attaches a
 * MoveEmployeeSubmitListener that receives this activity and the PrefsHelper instance. The form
 * fields are public, so code outside the class, such as that listener, can reach them. No menu is
 * inflated, and menu selections go straight to the superclass.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belbevik.job.adapter.JobListAdapter;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;

import java.util.ArrayList;

public class MoveEmployeeActivty extends Activity {

	public TextView companyNameView, contactPersonView, contactNumberView,
			commentView;
	public EditText companyNameInput, contactPersonInput, contactNumberInput,
			commentInput, emailInput;
	public Button submitButton;
	/**
	 * Latitude and longitude start as the text "0.0" until something else assigns them.
	 */
	public String latitude = "0.0";
	public String longitude = "0.0";
	public String companyName;
	public String contactPerson;
	public String contactNumber;
	public String comment;
	public String email;
	private ActionBar actionBar;
	/**
	 * Static, so one value is shared by all instances and reachable without an activity reference;
	 * each onCreate overwrites it.
	 */
	public static String ipAddress;
	private ArrayList items = new ArrayList();

	// declare variable
	ExpandableListView listView = null;
	private PrefsHelper settings = null;
	private JobListAdapter adapter = null;
	PrefsHelper prefs=PrefsHelper.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_employee);
		actionBar=getActionBar();
		settings = PrefsHelper.getInstance();
		
		actionBar.setTitle("Adhoc Job");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#CC0000")));
		// "-1" is the value when no ip_address has been saved.
		ipAddress=prefs.getString2(this, "-1", "ip_address");

		companyNameView = (TextView) findViewById(R.id.companyname);
		contactPersonView = (TextView) findViewById(R.id.Contactperson);
		contactNumberView = (TextView) findViewById(R.id.contactNumber);
		commentView = (TextView) findViewById(R.id.commet);

		
		companyNameInput= (EditText) findViewById(R.id.company_name);
		contactPersonInput= (EditText) findViewById(R.id.contact_person);
		contactNumberInput= (EditText) findViewById(R.id.contact_number);
		emailInput= (EditText) findViewById(R.id.email_id);
		commentInput= (EditText) findViewById(R.id.e_comment);
		
		

		submitButton= (Button) findViewById(R.id.sumbit);
		
		PrefsHelper helper = PrefsHelper.getInstance();
		submitButton.setOnClickListener(
        	new MoveEmployeeSubmitListener(this, helper)
        );

       
		

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the menu stays empty; returning true still lets it be displayed.
		getMenuInflater();
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	

}
