/*
 * Custom view that records a finger-drawn signature as one Path and hands it back to
 * CaptureSignatureActivity. Touch events extend the path and redraw only the area around the
 * newest segment, while onDraw strokes the whole path each time. Any touch enables the activity's
 * sign button, and clear disables it again. saveSignature returns a PNG of the canvas layout as
 * the activity result, then writes a second rendering to the signature file and the media store.
 */
package com.belbevik.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class SignatureView extends View
{
	final CaptureSignatureActivity activity;
	Paint paint = new Paint();
	Path path = new Path();

	final RectF dirtyRect = new RectF();
	float lastX;
	float lastY;
	
	public SignatureView(CaptureSignatureActivity activity,Context context, AttributeSet attrs){
		 super(context, attrs);
		 this.activity=activity;
		 paint.setAntiAlias(true);
		 paint.setColor(Color.BLACK);
		 paint.setStyle(Paint.Style.STROKE);
		 paint.setStrokeJoin(Paint.Join.ROUND);
		 paint.setStrokeWidth(10f);
	}
	/**
	 * The rectangle spans from the previous point to the newest one. For example, (10,40) to
	 * (30,20) gives left 10, right 30, top 20 and bottom 40.
	 */
	private void updateDirtyRect(float eventX, float eventY) {
	        dirtyRect.left = Math.min(lastX, eventX);
	        dirtyRect.right = Math.max(lastX, eventX);
	        dirtyRect.top = Math.min(lastY, eventY);
	        dirtyRect.bottom = Math.max(lastY, eventY);
	    }

	public void clear() {
	        path.reset();
	        invalidate();
	        activity.getSignButton.setEnabled(false);
	    }
	public void saveSignature(){
		Bitmap mSignature;
		// The bitmap takes the layout's current size, so the layout must already be measured; a
		// zero width or height makes createBitmap throw.
		mSignature = Bitmap.createBitmap(activity.canvasLayout.getWidth(), activity.canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mSignature);
		Drawable bgDrawable = activity.canvasLayout.getBackground();
		if (bgDrawable != null) {
		             //has background drawable, then draw it on the canvas
		        bgDrawable.draw(canvas);
		}
		else{
		         //does not have background drawable, then draw white background on the canvas
		        canvas.drawColor(Color.WHITE);
		}
		activity.canvasLayout.draw(canvas);
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 50 does not change the output.
		mSignature.compress(Bitmap.CompressFormat.PNG, 50, bs);
	      Intent intent = new Intent();
	       intent.putExtra("byteArray", bs.toByteArray());
	    activity.setResult(1, intent);
	    activity.finish();
	    
	    // The RGB_565 bitmap is created only once and is reused on later saves. It has no alpha
	    // channel, unlike the ARGB_8888 copy above.
	    if (activity.signatureBitmap==null)
        {
        	 activity.signatureBitmap = Bitmap.createBitmap(activity.canvasLayout.getWidth(), activity.canvasLayout.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas1 = new Canvas(activity.signatureBitmap);
        // try-with-resources closes the stream even on failure. Any exception, whether from the
        // file write or the media store, is only logged.
        try (FileOutputStream mFileOutStream = new FileOutputStream(activity.signatureFile))
        {
            activity.canvasLayout.draw(canvas1);
            activity.signatureBitmap.compress(Bitmap.CompressFormat.PNG, 90, mFileOutStream);
            mFileOutStream.flush();
            mFileOutStream.close();
            // insertImage also adds the bitmap to the shared image collection and returns its
            // content URI as a string, or null on failure.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.signatureBitmap, "title", null);
            Log.v("log_tag","url: " + url);
        }
        catch(Exception e)
        {
            Log.v("log_tag", e.toString());
        }
	    
	    
	   }
	@Override
	protected void onDraw(Canvas canvas) {
	        canvas.drawPath(path, paint);
	    }

	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        float eventX = event.getX();
	        float eventY = event.getY();
	        // Any touch, even a bare tap, enables the sign button; in this class only clear
	        // disables it.
	        activity.getSignButton.setEnabled(true);
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                // ACTION_DOWN starts a new subpath and returns early, so nothing is
	                // invalidated until the finger moves.
	                path.moveTo(eventX, eventY);
	                lastX = eventX;
	                lastY = eventY;
	                return true;

	            // MOVE falls through to UP. Both add the batched historical points before the
	            // current point, so fast strokes keep their intermediate samples.
	            case MotionEvent.ACTION_MOVE:

	            case MotionEvent.ACTION_UP:

	                updateDirtyRect(eventX, eventY);
	                int historySize = event.getHistorySize();
	                for (int i = 0; i < historySize; i++)       {   
	                float historicalX = event.getHistoricalX(i);
	                float historicalY = event.getHistoricalY(i);
	                path.lineTo(historicalX, historicalY);
	                }
	                path.lineTo(eventX, eventY);
	                break;

	            // Other actions, such as cancel, add nothing to the path but still invalidate
	            // around the old rectangle and update lastX and lastY.
	            default:
	               

	        }
	        //Include half the stroke width to avoid clipping
            invalidate((int) (dirtyRect.left - 5), (int) (dirtyRect.top - 5),
	                    (int) (dirtyRect.right + 5.0f), (int) (dirtyRect.bottom + 5.0f));

	        lastX = eventX;
	        lastY = eventY;

	        return true;
	    }
	
	
}
