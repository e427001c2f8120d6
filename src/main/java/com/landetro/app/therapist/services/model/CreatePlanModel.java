package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One plan of CreatePlanListModel; no screen uses plans, so only its id is kept.
 */
public class CreatePlanModel implements Serializable {
	private final String TAG = "CreatePlanModel";
	private final String ID = "id";
	String id = null;

	public CreatePlanModel() {
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			if (json.has(ID))
				id = json.getString(ID);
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
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
