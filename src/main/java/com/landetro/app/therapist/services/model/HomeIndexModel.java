/*
 * Holds the two values of the guest request, which the setters fill. toString turns them into the
 * JSON body.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The guest user request: the device's id and a description of the device.
 */
public class HomeIndexModel implements Serializable {
	private final String TAG = "HomeIndexModel";
	private final String UID = "uid";
	private final String SYSTEM_INFO = "system_info";
	String uid = null;
	String system_info = null;

	public HomeIndexModel() {
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSystem_info(String system_info) {
		this.system_info = system_info;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			// put with a null value removes the key, so an unset uid or system_info is left out of
			// the body rather than sent as null.
			obj.put(UID, uid);
			obj.put(SYSTEM_INFO, system_info);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			// Returns null on failure, so the caller gets no body text instead of an exception.
			return null;
		}
	}
}
