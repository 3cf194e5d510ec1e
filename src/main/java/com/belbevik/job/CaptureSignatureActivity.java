/*
 * Signature capture screen: a SignatureView fills the layout's container, and three buttons clear
 * the drawing, save it or cancel. onCreate derives the target PNG file from the "jobNo" intent
 * extra inside the directory from AppUtils.getSignatureDirectory, and the save button starts
 * disabled. Cancel returns RESULT_CANCELED and closes the screen.
 */
package com.belbevik.job;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;

import java.io.File;
import java.util.Calendar;

public class CaptureSignatureActivity extends Activity implements View.OnClickListener {

    SignatureView signatureView;
    Button clearButton,getSignButton,cancelButton;
    LinearLayout canvasLayout;
    View contentView;
    Bitmap signatureBitmap;
    File signatureFile;
    private String uniqueName;
    public int mode = 1;
    public String fileName = null;

    // date as yyyyMMdd
    private String currentDate()
    {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH counts from zero,
        // hence the +1, and multiplying by 10000 and 100 packs the three as year, two-digit month
        // and two-digit day.
        Calendar localCalendar = Calendar.getInstance();
        int i = 10000 * localCalendar.get(1) + 100 * (1 + localCalendar.get(2));
        String str = String.valueOf(i + localCalendar.get(5));
        Log.w("DATE:", str);
        return str;
    }

    // time as HHmmss
    private String currentTime()
    {
        Calendar localCalendar = Calendar.getInstance();
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, packed the same way; leading
        // zeros are lost, so 09:05:07 becomes 90000 + 500 + 7 = "90507".
        int j = 10000 * localCalendar.get(11) + 100 * localCalendar.get(12);
        String str = String.valueOf(j + localCalendar.get(13));
        Log.w("TIME:", str);
        return str;
    }


    @Override
    public void onClick(View view) {
        // Buttons are matched by reference against the fields assigned in onCreate.
        if ( view == clearButton )
        {
            signatureView.clear();
        }

        else if ( view == getSignButton )
        {
            signatureView.saveSignature();
        }

        else if ( view == cancelButton )
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        String jobNo = this.getIntent().getStringExtra("jobNo");

        // directory for the signature image
        File signatureDir = AppUtils.getSignatureDirectory(this);
        uniqueName = currentDate() + "_" + currentTime()
                + "_"
                + Math.random() ;
        // The job number alone names the file, so a second capture for the same job targets the
        // same path; a missing extra concatenates as "null.png".
        fileName=jobNo + ".png";

        signatureFile=new File(signatureDir, fileName);
        canvasLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
        signatureView = new SignatureView( this, this, null );
        signatureView.setBackgroundColor( Color.WHITE );
        canvasLayout.addView( signatureView,
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT );
        clearButton = (Button)findViewById(R.id.clear);
        getSignButton = (Button)findViewById(R.id.getsign);
        getSignButton.setEnabled(false);
        cancelButton = (Button)findViewById(R.id.cancel);
        contentView = canvasLayout;

        getSignButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Log.w("GetSignature", "onDestory");
        super.onDestroy();
    }
}
