package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One category of services (key "service" holds its services). The background resource id is
 * set on the device, not read from JSON; 0 means none.
 */
public class CategoryModel implements Serializable {
	private final String TAG = "CategoryModel";
	private final String ID = "id";
	private final String NAME = "name";
	private final String ICON = "icon";
	private final String IMAGE = "image";
	String id = null, name = null, icon = null, image = null;
	int imageResourceID = 0;
	ServicesListModel servicesListModel = new ServicesListModel();

	public CategoryModel() {
	}

	public String getId() {
		return id;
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

	public int getImageResourceID() {
		return imageResourceID;
	}

	public ServicesListModel getServicesListModel() {
		return servicesListModel;
	}

	/*
	 * JSONObject to Object; the services are read by ServicesListModel from the same object.
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			if (json.has(ID))
				id = json.getString(ID);
			if (json.has(NAME))
				name = json.getString(NAME);
			if (json.has(ICON))
				icon = json.getString(ICON);
			if (json.has(IMAGE))
				image = json.getString(IMAGE);
			return servicesListModel.toObject(responseObj);
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
	}
}
