package com.belbevik.job.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over the patrol SQLite file. Call open() before any query, insert or delete, since
 * database stays null until then.
 */
public class PatrolDatabase {
	private final Context context;
	private SQLiteDatabase database;
	private PatrolDbHelper dbHelper;

	/**
	 * Constructor
	 * 
	 * @param context
	 */

	public PatrolDatabase(Context context) {
		this.context = context;
		dbHelper = new PatrolDbHelper(this.context);
	}

	/**
	 * close sqlite database
	 */

	public void close() {
		dbHelper.close();
		// Once the helper is cleared, open() on this instance throws NullPointerException; create
		// a new PatrolDatabase instead.
		dbHelper = null;
	}

	/**
	 * Delete the records of a table whose column equals the given value
	 * 
	 * @param table
	 * @param event
	 * @param event_status
	 * @return
	 */
	public boolean deleteRecord(String table, String event, String event_status) {
		// Both arguments are pasted into the WHERE clause as they are, so a text value must arrive
		// already quoted, e.g. "'done'". Returns true only if at least one row was removed.
		return database.delete(table, event + "=" + event_status, null) > 0;
	}

	/**
	 * Insert an event into the business history table
	 * 
	 * @param Event_Data_Date
	 * @param Event_Data
	 * @param Event_lat
	 * @param Event_lon
	 * @return
	 */

	public long insertBusinessHistory(String Event_Data_Date, String Event_Data,
			String Event_lat, String Event_lon, String Event_battery,
			String Event_time) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("Event_Data_Date", Event_Data_Date);
		insertValues.put("Event_Data", Event_Data);
		insertValues.put("Event_lat", Event_lat);
		insertValues.put("Event_lon", Event_lon);
		insertValues.put("Event_battery", Event_battery);
		insertValues.put("Event_time", Event_time);
		// Returns the new row id, or -1 on failure; every column is not null, so a null argument
		// makes the insert fail.
		return database.insert(PatrolDbHelper.BUSNIESS_TABLE_HISTORY, null,
				insertValues);

	}

	/**
	 * Insert all job details into database
	 * 
	 * @param mobilenumber
	 * @param JobId
	 * @param Request_type
	 * @param Job_com
	 * @param Job_com_lat
	 * @param Job_com_lon
	 * @param Job_date_time
	 * @return
	 */
	public long insertHistoryJobDetails(String mobilenumber, String JobId,
			String Request_type, String Job_com, String Job_com_lat,
			String Job_com_lon, String Job_date_time, String clintid,
			String img, String loc_img) {
		// All history columns are not null, so any null argument makes insert return -1 instead of
		// a row id.
		ContentValues insertValues = new ContentValues();
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_MOBILE_NUMBER,
				mobilenumber);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_ID, JobId);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_REQUEST_TYPE,
				Request_type);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_COMMENT, Job_com);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_LAT, Job_com_lat);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_LON, Job_com_lon);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_DATE_TIME,
				Job_date_time);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_CLINTID, clintid);
		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_SIGNATUE, img);

		insertValues.put(PatrolDbHelper.COLOUMN_HISTORY_JOB_LOCATION_IMAGE,
				loc_img);
		return database.insert(PatrolDbHelper.HISTORY_JOB_DETAILS, null,
				insertValues);

	}

	/**
	 * insert periodic data into database
	 * 
	 * @param Perodic_Data_Date
	 * @param Perodic_Data
	 * @param Perodic_Lat
	 * @param Perodic_Lon
	 * @param Perodic_Vehiclestatus
	 * @param Perodic_Gprs
	 * @param Perodic_Wifi
	 * @param Perodic_Netwrok
	 * @param Perodic_Radius
	 * @param Perodic_Speed
	 * @param Perodic_Gpssetting
	 * @param Perodic_Lastorcurrent
	 * @return
	 */
	public long insertPeriodicData(String Perodic_Data_Date,
			String Perodic_Data, String Perodic_Lat, String Perodic_Lon,
			String Perodic_Vehiclestatus, String Perodic_Gprs,
			String Perodic_Wifi, String Perodic_Netwrok, String Perodic_Radius,
			String Perodic_Speed, String Perodic_Gpssetting,
			String Perodic_Lastorcurrent, String Locationm,
			String Periodic_internet, String Periodic_flightmode,
			String Periodic_batteryper, String Periodic_imeinum) {
		// Seventeen columns, all not null; the key "Perodic_Network" is filled from the parameter
		// Perodic_Netwrok.
		ContentValues insertValues = new ContentValues();
		insertValues.put("Perodic_Data_Date", Perodic_Data_Date);
		insertValues.put("Perodic_Data", Perodic_Data);
		insertValues.put("Perodic_Lat", Perodic_Lat);
		insertValues.put("Perodic_Lon", Perodic_Lon);
		insertValues.put("Perodic_Vehiclestatus", Perodic_Vehiclestatus);
		insertValues.put("Perodic_Gprs", Perodic_Gprs);
		insertValues.put("Perodic_Wifi", Perodic_Wifi);
		insertValues.put("Perodic_Network", Perodic_Netwrok);
		insertValues.put("Perodic_Radius", Perodic_Radius);
		insertValues.put("Perodic_Speed", Perodic_Speed);
		insertValues.put("Perodic_Gpssetting", Perodic_Gpssetting);
		insertValues.put("Perodic_Lastorcurrent", Perodic_Lastorcurrent);
		insertValues.put("Perodic_location", Locationm);
		insertValues.put("Perodic_internet", Periodic_internet);
		insertValues.put("Perodic_flightmode", Periodic_flightmode);
		insertValues.put("Perodic_batteryper", Periodic_batteryper);
		insertValues.put("Perodic_imeinum", Periodic_imeinum);

		return database.insert(PatrolDbHelper.PERODIC_TABLE, null, insertValues);

	}

	/**
	 * generic query method
	 * 
	 * @param selectQuery
	 * @return
	 */

	public Cursor queryTable(String selectQuery) {

		// The argument is everything after FROM, e.g. a table name followed by a WHERE clause. The
		// caller must close the returned Cursor.
		String query = "SELECT * FROM " + selectQuery;
		return database.rawQuery(query, null);
	}

	/**
	 * query by limit
	 * 
	 * @param string
	 * @param element
	 * @return
	 */

	public Cursor queryTableLimit(String string, int element) {
		// In SQLite a negative LIMIT returns every row and LIMIT 0 returns none.
		String selectQuery = "SELECT * FROM " + string + " LIMIT " + element;
		return database.rawQuery(selectQuery, null);

	}

	/**
	 * open sqlite database
	 * 
	 * @return
	 */
	public PatrolDatabase open() {
		// The first call may run onCreate or onUpgrade before returning.
		database = dbHelper.getWritableDatabase();
		return this;
	}

}
