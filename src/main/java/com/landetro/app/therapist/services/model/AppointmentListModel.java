/*
 * toObject builds an AppointmentModel for each entry in the "bookings" array. toString writes the
 * list back in the same shape, so one list's output can be read by another.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of bookings, listed under "bookings".
 */
public class AppointmentListModel implements Serializable {
	private final String TAG = "AppointmentListModel";
	private final String RESPONSE = "bookings";
	List<AppointmentModel> appointmentListModels = new ArrayList<>();

	public AppointmentListModel() {
	}

	public List<AppointmentModel> getAppointmentListModels() {
		return appointmentListModels;
	}

	public void setAppointmentListModels(List<AppointmentModel> appointmentListModels) {
		this.appointmentListModels = appointmentListModels;
	}

	/*
	 * JSONObject to Object; false without the "bookings" array.
	 */
	public boolean toObject(String responseObj) {
		try {
			// getJSONArray throws when "bookings" is missing or is not an array, and that becomes
			// false.
			JSONArray array = new JSONObject(responseObj).getJSONArray(RESPONSE);
			List<AppointmentModel> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				AppointmentModel model = new AppointmentModel();
				// One bad entry fails the whole page. The new list replaces the old one only after
				// every entry has been read, so a failure keeps the previous list.
				if (!model.toObject(array.getJSONObject(i).toString()))
					return false;
				list.add(model);
			}
			appointmentListModels = list;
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
			JSONArray array = new JSONArray();
			for (AppointmentModel model : appointmentListModels)
				array.put(new JSONObject(model.toString()));
			return new JSONObject().put(RESPONSE, array).toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
