/*
 * Tests the job dialog's two image inputs, a drawn signature and a camera photo, from capture
 * through display to the reach request sent to the server. Each test opens job 1 from the list and
 * starts the capture activity from the dialog. The captured result goes back through receiveResult
 * on the job screen. The test then confirms reach and reads the single Reach_close_confirmation_V5
 * request.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SignaturePhotoTest extends JobScreenSupport {

	/**
	 * Sends one down, move and up sequence across the view; after this the signature screen
	 * enables its save button.
	 */
	private static void stroke(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 60, 0));
	}

	/** The device's media scanner, which a file:// camera output is handed to; it keeps the file. */
	public static class MediaScanner extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers any call with a file URI built from arg, so the caller gets back a Uri for the
		 * same path it passed in.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private IntentForResult signRequest;

	private CaptureSignatureActivity openSignature(Dialog job) {
		job.findViewById(R.id.imageViewTakeSignature).performClick();
		// Request code 0 and job number 1002 in the extras are what the dialog for job 1 passes.
		// The request is kept so the result can later be delivered against the same intent.
		IntentForResult r = signRequest = shadowOf(jobs).getNextStartedActivityForResult();
		assertEquals(0, r.requestCode);
		assertEquals("1002", r.intent.getStringExtra("jobNo"));
		return Robolectric.buildActivity(CaptureSignatureActivity.class, r.intent).setup().get();
	}

	private Map<String, String> sent() {
		// The reach request goes out on a background task, so this polls until exactly one has
		// been recorded.
		await(() -> server.requests("Reach_close_confirmation_V5").size() == 1);
		return server.requests("Reach_close_confirmation_V5").get(0);
	}

	@Test
	public void signatureIsDrawnClearedSavedShownAndSentWithReach() {
		openJobList();
		Dialog job = openJob(1);
		CaptureSignatureActivity sign = openSignature(job);
		View save = sign.findViewById(R.id.getsign);
		// Save starts disabled, turns on after a stroke and off again after clear; the second
		// stroke is the one that gets saved.
		assertFalse(save.isEnabled());
		stroke(sign.signatureView);
		assertTrue(save.isEnabled());
		sign.findViewById(R.id.clear).performClick();
		assertFalse(save.isEnabled());
		stroke(sign.signatureView);
		save.performClick();
		assertTrue(sign.isFinishing());
		// On save the signature screen returns RESULT_FIRST_USER, not RESULT_OK, and writes a PNG
		// named after the job number.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(sign).getResultCode());
		assertTrue(new File(AppUtils.getSignatureDirectory(app), "1002.png").length() > 0);

		shadowOf(jobs).receiveResult(signRequest.intent, Activity.RESULT_FIRST_USER, shadowOf(sign).getResultIntent());
		ImageView shown = job.findViewById(R.id.imageViewTakeSignature);
		assertTrue(shown.getDrawable() instanceof BitmapDrawable);

		job.findViewById(R.id.btn_reach).performClick();
		yes();
		String signImage = sent().get("SignImage");
		assertFalse(signImage.isEmpty());
		assertEquals(AppUtils.getSignatureImage(app, "1002"), signImage);
	}

	@Test
	public void cancelLeavesNoSignature() {
		openJobList();
		CaptureSignatureActivity sign = openSignature(openJob(1));
		stroke(sign.signatureView);
		sign.findViewById(R.id.cancel).performClick();
		assertTrue(sign.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).getResultCode());
		// Cancelling must not write 1002.png, so a later reach has no signature to send.
		assertFalse(new File(AppUtils.getSignatureDirectory(app), "1002.png").exists());
	}

	@Test
	public void cameraPhotoIsCompressedShownAndSentWithReach() throws Exception {
		ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
		// Registers an activity that handles ACTION_IMAGE_CAPTURE, so the job screen's camera
		// intent resolves; without it there is no activity to start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
		// Installs MediaScanner under the MediaStore authority, so calls the app makes to that
		// provider get a file URI back.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		openJobList();
		Dialog job = openJob(1);
		ImageView photo = job.findViewById(R.id.imageViewTakeCamera);
		photo.performClick();
		IntentForResult r = shadowOf(jobs).getNextStartedActivityForResult();
		assertEquals(2, r.requestCode);
		// The test plays the camera: it writes a 1200 by 900 blue JPEG to the output path the app
		// asked for, then returns RESULT_OK with an empty intent.
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(jobs).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
		assertTrue(photo.getDrawable() instanceof BitmapDrawable);

		job.findViewById(R.id.btn_reach).performClick();
		yes();
		byte[] jpeg = Base64.decode(sent().get("CameraImage"), Base64.DEFAULT);
		// Checks only that the decoded bytes begin with the JPEG start-of-image marker FF D8, not
		// their size.
		assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
	}
}
