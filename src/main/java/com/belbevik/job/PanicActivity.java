/*
 * Runs a countdown on the panic screen through PanicCountdownTimer, which gets this activity. The
 * cancel button gets a PanicCancelListener, and onDestroy cancels the timer.
 */
package com.belbevik.job;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.belbevik.patrol.R;

public class PanicActivity extends Activity {

	CountDownTimer countDownTimer;
	TextView countdownText;
	int countdownSeconds=5;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panic);
		
		
		countdownText=(TextView) findViewById(R.id.txtNumber);
		Button cancelButton=(Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new PanicCancelListener(this));
		
		// The total is 5 * 1000 + 1000 = 6000 ms, with ticks every 1000 ms.
		countDownTimer=new PanicCountdownTimer(this, 5*1000+1000, 1*1000);
		
		countDownTimer.start();
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the screen, e.g. with Back, ends the countdown and its vibration.
		countDownTimer.cancel();
		super.onDestroy();
	}
	
	
	

}
