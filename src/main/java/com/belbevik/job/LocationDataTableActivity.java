/*
 * Shows a screen of location readings laid out as text cells and keeps it updated. onCreate styles
 * the action bar and binds twenty-four TextViews in six groups of four. Only after all of them are
 * bound does it post a LocationTableRefresher onto a Handler, so the refresher never meets an
 * unbound cell. The cell fields are package-private, so same-package classes such as the refresher
 * can reach them through the activity instance.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;

public class LocationDataTableActivity extends Activity {

	/**
	 * Package-private cell views, each group bound to four ids in the activity_location_data_table
	 * layout; they stay null until onCreate runs.
	 */
	TextView current3Text, current4Text, current5Text, current6Text;
	TextView lastTracked3Text, lastTracked4Text, lastTracked5Text, lastTracked6Text;
	TextView serverTracked4Text, serverTracked5Text, serverTracked6Text, serverTracked7Text;
	TextView historyTracked3Text, historyTracked4Text, historyTracked5Text, historyTracked6Text;
	TextView c2Text, c3Text, c4Text, c5Text;
	TextView f2Text, f3Text, f4Text, f5Text;
	
    PrefsHelper settings = new PrefsHelper().getInstance();

	private ActionBar actionBar;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_location_data_table);
			actionBar = getActionBar();
			String getversion = AppUtils.getVersionName(this);
			actionBar.setTitle("Location Data");
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#CC0000")) );
	        
	        TableLayout table = new TableLayout(this);	        
	        
	        current3Text 	= (TextView) findViewById(R.id.current3);
	        current4Text 	= (TextView) findViewById(R.id.current4);
	        current5Text 	= (TextView) findViewById(R.id.current5);
	        current6Text 	= (TextView) findViewById(R.id.current6);
	        
	        lastTracked3Text = (TextView) findViewById(R.id.lasttracked3);
	        lastTracked4Text = (TextView) findViewById(R.id.lasttracked4);
	        lastTracked5Text = (TextView) findViewById(R.id.lasttracked5);
	        lastTracked6Text = (TextView) findViewById(R.id.lasttracked6);
	        
	        // The layout ids for this group are spelled serverracked, so the field names and the
	        // id names differ.
	        serverTracked4Text = (TextView) findViewById(R.id.serverracked4);
	        serverTracked5Text = (TextView) findViewById(R.id.serverracked5);
	        serverTracked6Text = (TextView) findViewById(R.id.serverracked6);
	        serverTracked7Text = (TextView) findViewById(R.id.serverracked7);
	        
	        historyTracked3Text = (TextView) findViewById(R.id.historytracked3);
	        historyTracked4Text = (TextView) findViewById(R.id.historytracked4);
	        historyTracked5Text = (TextView) findViewById(R.id.historytracked5);
	        historyTracked6Text = (TextView) findViewById(R.id.historytracked6);
	        
	        c2Text = (TextView) findViewById(R.id.c2);
	        c3Text = (TextView) findViewById(R.id.c3);
	        c4Text = (TextView) findViewById(R.id.c4);
	        c5Text = (TextView) findViewById(R.id.c5);
	        
	        f2Text = (TextView) findViewById(R.id.f2);
	        f3Text = (TextView) findViewById(R.id.f3);
	        f4Text = (TextView) findViewById(R.id.f4);
	        f5Text = (TextView) findViewById(R.id.f5);
	        
	        // Scheduling comes last so that every findViewById above has finished before the first
	        // refresh runs.
	        scheduleRefresh();
	 }
	 
	    /**
	     * A Handler built with no looper argument attaches to the calling thread's looper. Called
	     * from onCreate, that is the main thread, so the refresher runs on the UI thread. The
	     * refresher receives the same handler that posts it, and post runs it on a later loop
	     * turn, not inline.
	     */
	    private void scheduleRefresh() {
	        Handler handler = new Handler();
	        LocationTableRefresher refresher = new LocationTableRefresher(this, handler);
	        handler.post(refresher);
	    }
    
}
