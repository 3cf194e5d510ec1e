/*
 * Defines the SQLite schema behind PatrolDatabase: three tables for periodic tracking rows, job
 * history and business events, each with an autoincrement row id and text columns that are all not
 * null. PatrolDatabase builds this helper in its constructor and gets the writable database
 * through it in open(), which runs onCreate on first use or onUpgrade when the stored version is
 * lower. The table and column name constants here are shared with PatrolDatabase's insert methods,
 * so both sides must change together.
 */
package com.belbevik.job.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PatrolDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "patrol_db_2.9";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, and all stored rows are
	 * lost.
	 */
	private static final int DATABASE_VERSION = 3;

	// tables for SQLite DATABASE
	public static final String PERODIC_TABLE = "Table_Perodic_Data";

	public static final String HISTORY_JOB_DETAILS = "Table_history_jobdetails";

	public static final String BUSNIESS_TABLE_HISTORY = "Table_busniess_history";

	/**
	 * Every column is not null, so an insert with any null value fails and SQLiteDatabase.insert
	 * returns -1 instead of a row id.
	 */
	String CREATE_PERODIC_DATA_TABLE = "Create Table if not exists "
			+ PERODIC_TABLE
			+ "("
			+ "Perodic_Data_Row_Id Integer primary key autoincrement, "
			+ "Perodic_Data_Date text not null, "
			+ "Perodic_Data text not null, "
			+ "Perodic_Lat text not null, "
			+ "Perodic_Lon text not null, "
			+ "Perodic_Vehiclestatus text not null, "
			+ "Perodic_Gprs text not null, "
			+ "Perodic_Wifi text not null, "
			+ "Perodic_Network text not null, "
			+ "Perodic_Radius text not null, "
			+ "Perodic_Speed text not null, "
			+ "Perodic_Gpssetting text not null, "
			+ "Perodic_Lastorcurrent text not null,"
			+ "Perodic_location text not null,"
			+ "Perodic_internet text not null,"
			+ "Perodic_flightmode text not null,"
			+ "Perodic_batteryper text not null,"
			+ "Perodic_imeinum text not null);";

	/**
	 * These constants serve both as column names in the create statement below and as
	 * ContentValues keys in PatrolDatabase, so their string values are the real column names.
	 */
	public static final String COLOUMN_HISTORY_JOB_SEARIAL_NUMBER = "COLOUMN_HISTORY_JOB_SEARIAL_NUMBER";
	public static final String COLOUMN_HISTORY_JOB_ID = "COLOUMN_HISTORY_JOB_ID";
	public static final String COLOUMN_HISTORY_JOB_MOBILE_NUMBER = "COLOUMN_HISTORY_JOB_MOBILE_NUMBER";
	public static final String COLOUMN_HISTORY_REQUEST_TYPE = "COLOUMN_HISTORY_REQUEST_TYPE";
	public static final String COLOUMN_HISTORY_JOB_COMMENT = "COLOUMN_HISTORY_JOB_COMMENT";
	public static final String COLOUMN_HISTORY_JOB_LAT = "COLOUMN_HISTORY_JOB_LAT";
	public static final String COLOUMN_HISTORY_JOB_LON = "COLOUMN_HISTORY_JOB_LON";
	public static final String COLOUMN_HISTORY_JOB_DATE_TIME = "COLOUMN_HISTORY_JOB_DATE_TIME";
	public static final String COLOUMN_HISTORY_JOB_CLINTID = "COLOUMN_HISTORY_JOB_CLINTID";
	public static final String COLOUMN_HISTORY_JOB_SIGNATUE = "COLOUMN_HISTORY_JOB_SIGNATUE";
	public static final String COLOUMN_HISTORY_JOB_LOCATION_IMAGE = "COLOUMN_HISTORY_JOB_LOCATION_IMAGE";

	/**
	 * Because of "if not exists", an edited statement only reaches an installed database through a
	 * version bump and onUpgrade.
	 */
	String CREATE_HISTORY_JOB_TABLE = "Create Table if not exists "
			+ HISTORY_JOB_DETAILS
			+ "("
			+ COLOUMN_HISTORY_JOB_SEARIAL_NUMBER
			+ " Integer primary key autoincrement, "
			+ COLOUMN_HISTORY_JOB_ID + " text not null, "
			+ COLOUMN_HISTORY_JOB_MOBILE_NUMBER + " text not null, "
			+ COLOUMN_HISTORY_REQUEST_TYPE + " text not null, "
			+ COLOUMN_HISTORY_JOB_COMMENT + " text not null, "
			+ COLOUMN_HISTORY_JOB_LAT + " text not null, "
			+ COLOUMN_HISTORY_JOB_LON + " text not null, "
			+ COLOUMN_HISTORY_JOB_DATE_TIME + " text not null, "
			+ COLOUMN_HISTORY_JOB_CLINTID + " text not null, "
			+ COLOUMN_HISTORY_JOB_SIGNATUE + " text not null, "
			+ COLOUMN_HISTORY_JOB_LOCATION_IMAGE + " text not null);";

	String CRAETE_BUSINESS_HISTORY_TABLE = "Create Table if not exists "
			+ BUSNIESS_TABLE_HISTORY
			+ "("
			+ "Event_Data_Row_Id Integer primary key autoincrement, "
			+ "Event_Data_Date text not null, "
			+ "Event_Data text not null, "
			+ "Event_lat text not null, "
			+ "Event_lon text not null, "
			+ "Event_battery text not null, " + "Event_time text not null);";

	PatrolDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase actDB) {
		actDB.execSQL(CREATE_PERODIC_DATA_TABLE);

		actDB.execSQL(CREATE_HISTORY_JOB_TABLE);

		actDB.execSQL(CRAETE_BUSINESS_HISTORY_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase actDB, int oldVersion, int newVersion) {
		String DROP_PERODIC_DATA_TABLE = "DROP TABLE IF EXISTS "
				+ PERODIC_TABLE;
		actDB.execSQL(DROP_PERODIC_DATA_TABLE);
		actDB.execSQL("DROP TABLE IF EXISTS " + HISTORY_JOB_DETAILS);
		// IF EXISTS lets the upgrade run on a database that lacks one of these tables without
		// failing.
		actDB.execSQL("DROP TABLE IF EXISTS "
				+ BUSNIESS_TABLE_HISTORY);
		// recreate the dropped tables
		onCreate(actDB);

	}
}
