/*
 * Holds one coordinate pair: toObject reads it from a reply and toString writes it back as JSON
 * with both keys. Both fields start at 0 until set or read.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A place by its coordinates; a reply is an address only when it has "latitude".
 */
public class AddressModel implements Serializable {
	private final String TAG = "AddressModel";
	private final String LATITUDE = "latitude";
	private final String LONGITUDE = "longitude";
	double latitude = 0, longitude = 0;

	public AddressModel() {
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			// With no latitude, the reply is refused and both fields keep their earlier values.
			if (!json.has(LATITUDE))
				return false;
			latitude = json.getDouble(LATITUDE);
			if (json.has(LONGITUDE))
				longitude = json.getDouble(LONGITUDE);
		} catch (Exception e) {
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
			obj.put(LATITUDE, latitude);
			obj.put(LONGITUDE, longitude);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			// put throws for NaN or infinite coordinates, so toString then returns null.
			return null;
		}
	}
}
