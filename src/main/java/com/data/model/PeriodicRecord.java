/*
 * Plain holder for one periodic row's time, position and vehicle status.
 */
package com.data.model;

/**
 * One stored periodic tracking row.
 */
public class PeriodicRecord {

	public String dateTime;
	public String latitude;
	public String longitude;
	public String vehicleStatus;
}
