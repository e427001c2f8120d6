package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reply of a call no screen makes: accepted when it has "response"; nothing of it is kept.
 */
public class NotificationListModel implements Serializable {
	private final String TAG = "NotificationListModel";
	private final String RESPONSE = "response";

	public NotificationListModel() {
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			return new JSONObject(responseObj).has(RESPONSE);
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
	}

	public String toString() {
		return "{}";
	}
}
