package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A status reply {"status", "message", "extra"}; also the body of a few requests.
 */
public class StatusModel implements Serializable {
	private final String TAG = "StatusModel";
	private final String STATUS = "status";
	private final String MESSAGE = "message";
	private final String EXTRA = "extra";
	boolean status = false;
	String message = null, extra = null;

	public StatusModel() {
	}

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}

	/*
	 * JSONObject to Object; false without a "status" key, so that a profile reply is not taken
	 * for a status.
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			if (!json.has(STATUS))
				return false;
			status = json.getBoolean(STATUS);
			if (json.has(MESSAGE))
				message = json.getString(MESSAGE);
			if (json.has(EXTRA))
				extra = json.getString(EXTRA);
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
			obj.put(STATUS, status);
			obj.put(MESSAGE, message);
			obj.put(EXTRA, extra);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
