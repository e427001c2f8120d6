/*
 * Holds a driver task id and a coordinate pair as strings, filled from JSON text by toObject and
 * written back to JSON text by toString using the same three keys, so one instance's toString
 * output can be read by another's toObject.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class RequestDriverModel implements Serializable {
	private final String TAG = "RequestDriverModel";
	private final String DRIVER_TASK_ID = "driver_task_id";
	private final String LATITUDE = "latitude";
	private final String LONGITUDE = "longitude";
	String driverTaskId, latitude, longitude;


	
	public RequestDriverModel() {
		 driverTaskId = null; latitude = null;longitude = null;
	}
	
	public String getDriverTaskId() {
		return driverTaskId;
	}

	public void setDriverTaskId(String driverTaskId) {
		this.driverTaskId = driverTaskId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		
		try {
			
			JSONObject json = new JSONObject(responseObj);
			
			// Only keys present in the input are copied, so a missing key leaves the field's
			// earlier value untouched rather than clearing it.
			if (json.has(DRIVER_TASK_ID))
				driverTaskId = json.getString(DRIVER_TASK_ID);
			
			if (json.has(LATITUDE))
				latitude = json.getString(LATITUDE);
			
			if (json.has(LONGITUDE))
				longitude = json.getString(LONGITUDE);
		
		} catch (Exception e) {
			// Fields assigned before the exception keep their new values.
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
		return true;

	}

	
	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			// A null field is not written, since JSONObject.put with a null value removes the key.
			obj.put(DRIVER_TASK_ID, driverTaskId);
			obj.put(LATITUDE, latitude);
			obj.put(LONGITUDE, longitude);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
	

}
