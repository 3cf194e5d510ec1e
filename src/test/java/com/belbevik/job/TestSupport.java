/*
 * Base of every screen test. Before each test it starts the SOAP server from
 * stubs/server/server-data.txt, sets a fixed ANDROID_ID, and turns on the network and both
 * location providers; after each test it stops the server. The helpers flip connectivity and
 * providers, read and write the app's preferences through PrefsHelper, open Settings from the
 * tracker screen's menu, and wait on the main looper for background results.
 */
package com.belbevik.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SoapServer;

/** Starts the stand-in server for each test and gives the device a network, GPS and an id. */
public abstract class TestSupport {
	static final String JOB_MOBILE = "5550200011";
	static final String TRACKER_MOBILE = "5550200012";

	protected SoapServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SoapServer.start("stubs/server/server-data.txt");
		// A fixed ANDROID_ID gives every test the same device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		setOnline(true);
		setGps(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline is modelled as having no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	void setGps(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// The GPS and network providers both follow the one switch.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	void pref(String key, String value) {
		PrefsHelper.getInstance().putString(app, value, key);
	}

	String pref(String key) {
		// An unset key comes back as null here, which tests use to check that nothing was stored.
		return PrefsHelper.getInstance().getString2(app, null, key);
	}

	/** Picks Settings from the tracker screen's own menu and opens the screen it starts. */
	static AppSettingActivity openSettings(PersonalTrackerActivity tracker) {
		RoboMenu menu = new RoboMenu(tracker);
		tracker.onCreateOptionsMenu(menu);
		tracker.onOptionsItemSelected(menu.findItem(R.id.settings));
		return Robolectric.buildActivity(AppSettingActivity.class, shadowOf(tracker).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the condition holds: background tasks post their results there. */
	static void await(BooleanSupplier condition) {
		// Gives up after 15 s of wall time, idling the looper every 20 ms so that posts from
		// background threads are picked up as they arrive.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
