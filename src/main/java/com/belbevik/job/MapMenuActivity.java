/*
 * Shows three checkable map options and keeps each one's state in preferences as "1" or "0".
 * onCreate uses the map_activity layout, restores the checks from the keys currentcheckbox,
 * lasttrackcheckbox and servercheckbox, and gives the save button a MapMenuCloseListener.
 * onListItemClick writes a tapped row's new state straight away, so choices persist without
 * pressing save. Mapseting does the same with a different layout and close listener.
 */
package com.belbevik.job;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;

public class MapMenuActivity  extends ListActivity{

	/**
	 * Array order fixes the row index used by setItemChecked below: 0 is current, 1 is last
	 * tracked and 2 is server.
	 */
	String[] options = {"View Current Position", "View lastTracked Position"
			 , "View Server Position"
			 };
	
	 public String selectedItem;
	 Button saveButton;
	PrefsHelper prefs=PrefsHelper.getInstance();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// ListActivity needs this layout to contain a ListView with id android:id/list, and the
		// layout must also hold R.id.save.
		setContentView(R.layout.map_activity);
		
		saveButton=(Button) findViewById(R.id.save);

		ListView listView = getListView();
		// Multiple choice lets each row keep its own checked state, which the checked list-item
		// layout displays.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setTextFilterEnabled(true);

		setListAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_checked, options));
		
		// A key that was never saved reads as "0", so its row starts unchecked.
		String current=prefs.getString2(this, "0", "currentcheckbox");
		String lastLocation=prefs.getString2(this, "0", "lasttrackcheckbox");
		String server=prefs.getString2(this, "0", "servercheckbox");
		
		if(current.equalsIgnoreCase("1"))
				listView.setItemChecked(0, true);
		else
			listView.setItemChecked(0, false);
		
		if(lastLocation.equalsIgnoreCase("1"))
			listView.setItemChecked(1, true);
		else
			listView.setItemChecked(1, false);
		
		if(server.equalsIgnoreCase("1"))
			listView.setItemChecked(2, true);
		else
			listView.setItemChecked(2, false);
		
		saveButton.setOnClickListener(new MapMenuCloseListener(this));

	}

	 public void onListItemClick(ListView parent,
	            View v, int position, long id) {
	    	
	    	// The simple_list_item_checked row is a CheckedTextView, so this cast holds for this
	    	// adapter.
	    	CheckedTextView cbValue =(CheckedTextView) v;
	    	
	    	

	    	selectedItem = (String) parent.getItemAtPosition(position);
	    	
	    	if(options[position].equalsIgnoreCase("View Current Position"))
	    	{	    	
	    	 	
	    	 	// The ListView toggles the row's checked state before calling this method, so
	    	 	// isChecked already gives the new value.
	    	 	if (cbValue.isChecked()) {
	    	 		prefs.putString(this, "1", "currentcheckbox");
				} else {
					
					prefs.putString(this, "0","currentcheckbox");
		    	
				}
	    	}
	    	
	    	if(options[position].equalsIgnoreCase("View lastTracked Position"))
	    	{
	    		if (cbValue.isChecked()) {
	    			prefs.putString(this, "1","lasttrackcheckbox");
				} else {
					prefs.putString(this, "0","lasttrackcheckbox");
					
				}
	    	}
	    	
	    	if(options[position].equalsIgnoreCase("View Server Position"))
	    	{
	    		if (cbValue.isChecked()) {
	    			prefs.putString(this, "1","servercheckbox");
				} else {
					prefs.putString(this, "0","servercheckbox");
					
				}
	    	}
	    	if(options[position].equalsIgnoreCase("View History Position"))
	    	{
	    		if (cbValue.isChecked()) {
	    			prefs.putString(this, "1","historycheckbox");
				} else {
					prefs.putString(this, "0","historycheckbox");
					
				}
	    	}
	    	
	    	
	    }

	
}
