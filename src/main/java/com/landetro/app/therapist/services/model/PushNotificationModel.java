/*
 * Body of a push registration request: toString writes its one field under "device_type".
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A push registration request: the device type.
 */
public class PushNotificationModel implements Serializable {
	private final String TAG = "PushNotificationModel";
	private final String DEVICE_TYPE = "device_type";
	String deviceType = null;

	public PushNotificationModel() {
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			// When deviceType is unset, the null value adds no key, so the body is an empty
			// object.
			obj.put(DEVICE_TYPE, deviceType);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
