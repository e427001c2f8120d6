/*
 * Reads a country's calling code and mobile-number length from a reply and writes them back under
 * the same keys. Both are kept as text, so a length such as "10" must be parsed by whoever checks
 * a number against it.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One country: its calling code (e.g. "+91") and the length of a mobile number there.
 */
public class CountryModel implements Serializable {
	private final String TAG = "CountryModel";
	private final String CODE = "code";
	private final String CONTACT_LENGTH = "contact_length";
	String code = null, contactLength = null;

	public CountryModel() {
	}

	public String getCode() {
		return code;
	}

	public String getContactLength() {
		return contactLength;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			// Missing keys leave the field null, and the country is still accepted.
			if (json.has(CODE))
				code = json.getString(CODE);
			if (json.has(CONTACT_LENGTH))
				contactLength = json.getString(CONTACT_LENGTH);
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
			// put with a null value removes the key, so an unread field is left out of the JSON.
			obj.put(CODE, code);
			obj.put(CONTACT_LENGTH, contactLength);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
