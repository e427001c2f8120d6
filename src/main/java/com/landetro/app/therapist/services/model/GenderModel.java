package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The body of a category list request: the gender whose categories are wanted.
 */
public class GenderModel implements Serializable {
	private final String TAG = "GenderModel";
	private final String GENDER = "gender";
	String gender = null;

	public GenderModel() {
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(GENDER, gender);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
