/*
 * Reads and writes one selectable service {"id", "title", "selected"}. RegisterModel reads
 * isSelected and getId of each one to build its "services" array, so setSelected decides whether
 * this service goes into a registration.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One service of a category; selected when ticked on the registration list.
 */
public class ServicesModel implements Serializable {
	private final String TAG = "ServicesModel";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String SELECTED = "selected";
	/**
	 * Id and title stay null when a reply lacks them, and RegisterModel then passes that null id
	 * into its services array.
	 */
	String id = null, title = null;
	boolean selected = false;

	public ServicesModel() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			if (json.has(ID))
				id = json.getString(ID);
			if (json.has(TITLE))
				title = json.getString(TITLE);
			// A value that getBoolean cannot read as a boolean fails the whole call, though id and
			// title may already be set.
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
			obj.put(ID, id);
			obj.put(TITLE, title);
			obj.put(SELECTED, selected);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
