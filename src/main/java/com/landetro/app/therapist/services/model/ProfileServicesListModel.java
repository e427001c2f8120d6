/*
 * Holds the services of one category. toObject replaces the list from a JSON array, all or
 * nothing, and toJSONArray writes each service back through its toString. toJSONArray throws
 * instead of logging, so the catch in ProfileCategoryModel.toString handles any failure.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The services of one profile category.
 */
public class ProfileServicesListModel implements Serializable {
	private final String TAG = "ProfileServicesListModel";
	List<ProfileServicesModel> profileServicesList = new ArrayList<>();

	public ProfileServicesListModel() {
	}

	public List<ProfileServicesModel> getProfileServicesList() {
		return profileServicesList;
	}

	/*
	 * JSONArray to List<ProfileServicesModel>; the list is swapped in only when all entries parse.
	 */
	public boolean toObject(JSONArray responseObj) {
		try {
			List<ProfileServicesModel> list = new ArrayList<>();
			// With three entries where the second fails, the call returns false and the earlier
			// list is kept. An empty array replaces the list with an empty one and returns true.
			for (int i = 0; i < responseObj.length(); i++) {
				ProfileServicesModel model = new ProfileServicesModel();
				if (!model.toObject(responseObj.getJSONObject(i).toString()))
					return false;
				list.add(model);
			}
			profileServicesList = list;
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
		return true;
	}

	/*
	 * List<ProfileServicesModel> to JSONArray
	 */
	public JSONArray toJSONArray() throws Exception {
		JSONArray array = new JSONArray();
		for (ProfileServicesModel model : profileServicesList)
			array.put(new JSONObject(model.toString()));
		return array;
	}
}
