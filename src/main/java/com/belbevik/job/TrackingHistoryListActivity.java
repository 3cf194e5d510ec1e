/*
 * Reads every row of the periodic table once, in onCreate, and shows each as a text entry in a
 * list. The list is not refreshed while the screen is open.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;

import java.util.ArrayList;

/**
 * Lists the stored periodic rows (Table_Perodic_Data), one line each: date, position, status.
 */
public class TrackingHistoryListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		// getVersionName gives "" when package info can't be read, so the title then shows
		// "(Version : )".
		actionBar.setTitle("History Data (Version : " + AppUtils.getVersionName(this) + ")");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));

		ArrayList<String> rows = new ArrayList<>();
		PatrolDatabase periodicDatabase = new PatrolDatabase(this);
		periodicDatabase.open();
		// The database is opened before the query and closed only after the cursor, once every row
		// has been copied into a string.
		Cursor cursor = periodicDatabase.queryTable("Table_Perodic_Data");
		while (cursor.moveToNext()) {
			// Each entry has two lines: the date, then latitude,longitude followed by the vehicle
			// status after two spaces.
			rows.add(cursor.getString(cursor.getColumnIndex("Perodic_Data_Date")) + "\n"
					+ cursor.getString(cursor.getColumnIndex("Perodic_Lat")) + ","
					+ cursor.getString(cursor.getColumnIndex("Perodic_Lon")) + "  "
					+ cursor.getString(cursor.getColumnIndex("Perodic_Vehiclestatus")));
		}
		cursor.close();
		periodicDatabase.close();

		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}
}
