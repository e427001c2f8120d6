/*
 * Holds one profile category read from JSON. toObject copies name, icon and image when they are
 * present and hands the "services" array to the nested ProfileServicesListModel, whose result
 * becomes this call's result. toString writes the same four keys back, with the services rebuilt
 * by toJSONArray. ProfileModel creates one of these per entry of its categories array and keeps
 * only those whose toObject returns true.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One category of the profile with the therapist's services in it (key "services").
 */
public class ProfileCategoryModel implements Serializable {
	private final String TAG = "ProfileCategoryModel";
	private final String NAME = "name";
	private final String ICON = "icon";
	private final String IMAGE = "image";
	private final String SERVICES = "services";
	String name = null, icon = null, image = null;
	/**
	 * Created up front so that getProfileServicesListModel and toString never see null; a category
	 * without "services" keeps this list empty.
	 */
	ProfileServicesListModel profileServicesListModel = new ProfileServicesListModel();

	public ProfileCategoryModel() {
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public ProfileServicesListModel getProfileServicesListModel() {
		return profileServicesListModel;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			if (json.has(NAME))
				name = json.getString(NAME);
			if (json.has(ICON))
				icon = json.getString(ICON);
			if (json.has(IMAGE))
				image = json.getString(IMAGE);
			// Name, icon and image are already set by this point, so a failed services list
			// returns false with them filled in; without a "services" key the call falls through
			// and returns true.
			if (json.has(SERVICES))
				return profileServicesListModel.toObject(json.getJSONArray(SERVICES));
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
			obj.put(NAME, name);
			obj.put(ICON, icon);
			obj.put(IMAGE, image);
			obj.put(SERVICES, profileServicesListModel.toJSONArray());
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
