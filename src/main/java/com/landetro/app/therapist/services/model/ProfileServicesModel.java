/*
 * Reads and writes one category service as {"title", "selected"}; ProfileServicesListModel parses
 * each array entry through toObject and serializes it back through toString.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One service in a profile category, selected when the therapist offers it.
 */
public class ProfileServicesModel implements Serializable {
	private final String TAG = "ProfileServicesModel";
	private final String TITLE = "title";
	private final String SELECTED = "selected";
	String title = null;
	boolean selected = false;

	public ProfileServicesModel() {
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			// Missing keys keep the current values, so a reply without "selected" leaves it false
			// on a new model. A value that getBoolean cannot read as a boolean fails the call.
			if (json.has(TITLE))
				title = json.getString(TITLE);
			if (json.has(SELECTED))
				selected = json.getBoolean(SELECTED);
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
			obj.put(TITLE, title);
			obj.put(SELECTED, selected);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
