/*
 * Checks the location table, the history list and playback, the map and the map settings after
 * fixes are taken and tracked through TrackingSupport. Positions flow from a GPS or network fix
 * through track() into preferences (serverSTATUS, serverlat and the last position) and, when
 * offline, into queued history rows. The screens read those stores: the table and the map refresh
 * on a timer, so the tests advance the main looper by five seconds to see a change. The map shows
 * one marker per checkbox preference set to "1", and Mapseting writes those same preferences.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends TrackingSupport {

	/** An online run with the GPS fix (server and last position), then an offline one (a queued history row). */
	private void trackOnlineThenOffline() {
		// The first track() runs online and uploads the GPS fix, setting serverSTATUS to "G". The
		// second runs offline and leaves one queued history row.
		startLocation();
		gpsFix();
		track();
		await(() -> "G".equals(pref("serverSTATUS")));
		setOnline(false);
		track();
		setOnline(true);
	}

	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<>();
		// Marker titles come back in the order they were added, which the map tests compare
		// against.
		for (MarkerOptions m : map.markers) {
			titles.add(m.title);
		}
		return titles;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void locationTableShowsServerPositionAfterUpload() {
		// with no fix yet the current row shows the last tracked position, south and west
		pref("lastlatvalue", "-33.05123");
		pref("lastlonvalue", "-70.60512");
		LocationDataTableActivity table = Robolectric.buildActivity(LocationDataTableActivity.class).setup().get();
		// Before any upload the server row shows 0.0.
		assertEquals("0.0", text(table, R.id.serverracked5));
		assertEquals("-33.05123", text(table, R.id.current4));
		assertEquals("-70.60512", text(table, R.id.current5));
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		// A network fix is tracked with status "N", and the screens print its coordinates with six
		// decimals, so 12.9716 appears as "12.971600".
		track();
		await(() -> "N".equals(pref("serverSTATUS")));
		// The table updates itself on a timer, so five seconds of main-looper time let it pick up
		// the upload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("12.971600", text(table, R.id.serverracked5));
		assertEquals("77.594600", text(table, R.id.serverracked6));
		assertEquals("N", text(table, R.id.serverracked7));
		assertEquals("12.971600", text(table, R.id.current4));
		assertEquals("N", text(table, R.id.current6));
		assertEquals("12.971600", text(table, R.id.lasttracked4));

		setOnline(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Offline, the current row shows -1 and status X instead of a position.
		assertEquals("-1", text(table, R.id.current4));
		assertEquals("X", text(table, R.id.current6));
	}

	@Test
	public void historyListAndPlaybackShowEveryQueuedRow() {
		startLocation();
		gpsFix();
		setOnline(false);
		// Both tracks are offline, so each one queues a history row, and the list and playback
		// below show two entries.
		track();
		track();
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		shadowOf(jobs).clickMenuItem(R.id.historydata);
		Intent next = shadowOf(jobs).getNextStartedActivity();
		TrackingHistoryListActivity list = Robolectric.buildActivity(TrackingHistoryListActivity.class, next).setup().get();
		assertEquals(2, list.getListAdapter().getCount());
		// Each list item ends with the coordinates at six decimals, two spaces, then the status.
		assertTrue(list.getListAdapter().getItem(1).toString().endsWith("\n12.971600,77.594600  G"));

		shadowOf(jobs).clickMenuItem(R.id.historytrack);
		HistoryPlaybackActivty playback = Robolectric.buildActivity(HistoryPlaybackActivty.class, shadowOf(jobs).getNextStartedActivity()).setup().get();
		GoogleMap map = ((MapFragment) playback.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(2, map.markers.size());
		assertTrue(map.markers.get(1).title.startsWith("History Data :  DateTime: "));
		assertEquals(12.9716, map.markers.get(1).latLng.latitude, 0);
		// The playback camera is centred on the tracked fix.
		assertEquals(77.5946, map.camera.target.longitude, 0);
	}

	@Test
	public void mapShowsCheckedMarkersSavesCurrentLocationAndOpensSettings() {
		trackOnlineThenOffline();
		for (String box : new String[] {"currentcheckbox", "lasttrackcheckbox", "servercheckbox", "historycheckbox"}) {
			pref(box, "1");
		}
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The markers run current, last track, server, history. Each count of 1 is the single
		// offline row from trackOnlineThenOffline.
		assertEquals(List.of("Current Status : G  Date :" + pref("gpsdate"), "LastTrack Status : G", "Server Status : G History Count :1",
				"History Status : G History Count :1"), titles(map.googleMap));
		assertEquals(12.9716, map.googleMap.camera.target.latitude, 1e-9);

		pref("currentcheckbox", "0");
		pref("historycheckbox", "0");
		// The map reads the checkbox preferences on each refresh, so unchecking two of them drops
		// those markers within five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("LastTrack Status : G", "Server Status : G History Count :1"), titles(map.googleMap));

		// a device always has the sticky battery broadcast the save reads
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		// Saving reads the battery level from the sticky broadcast sent above and writes a row to
		// Table_Perodic_Data.
		map.findViewById(R.id.save).performClick();
		assertEquals("Your Current Location Save Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows("Table_Perodic_Data"));

		shadowOf(map).clickMenuItem(R.id.action_sync);
		assertEquals(Mapseting.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void southWesternNetworkFixIsTrackedShownAndSaved() {
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, -22.9068, -43.1729);
		track();
		await(() -> "N".equals(pref("serverSTATUS")));
		// The server latitude is stored with five decimals, so -22.9068 becomes "-22.90680", sign
		// kept.
		assertEquals("-22.90680", pref("serverlat"));
		for (String box : new String[] {"currentcheckbox", "lasttrackcheckbox", "servercheckbox"}) {
			pref(box, "1");
		}
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Current Status : N  Date :" + AppUtils.networkFixTime, "LastTrack Status : N", "Server Status : N History Count :0"),
				titles(map.googleMap));
		assertEquals(-43.1729, map.googleMap.camera.target.longitude, 1e-9);

		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		map.findViewById(R.id.save).performClick();
		Cursor row = db().queryTable("Table_Perodic_Data");
		row.moveToFirst();
		// The saved row keeps the raw coordinates and the N status, with the negative signs
		// intact.
		assertEquals("-22.9068,-43.1729 N", row.getString(row.getColumnIndex("Perodic_Lat")) + "," + row.getString(row.getColumnIndex("Perodic_Lon"))
				+ " " + row.getString(row.getColumnIndex("Perodic_Vehiclestatus")));
		row.close();
	}

	@Test
	public void mapSettingsChecksAreStored() {
		pref("servercheckbox", "1");
		Mapseting settings = Robolectric.buildActivity(Mapseting.class).setup().get();
		ListView list = settings.getListView();
		assertFalse(list.isItemChecked(0));
		// List positions 0 and 2 match the currentcheckbox and servercheckbox preferences.
		assertTrue(list.isItemChecked(2));
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Each click writes its preference at once, "1" when checked and "0" when unchecked; an
		// untouched row's preference stays unset.
		assertEquals("1", pref("currentcheckbox"));
		assertEquals("0", pref("servercheckbox"));
		assertNull(pref("lasttrackcheckbox"));
		settings.findViewById(R.id.save).performClick();
		assertTrue(settings.isFinishing());
	}
}
