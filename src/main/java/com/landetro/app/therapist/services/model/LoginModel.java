/*
 * Screens fill the sign-in values through the setters and read some back through the getters.
 * toString turns all four into the JSON request body. Nothing here reads a reply, so the model
 * only travels toward the server.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A sign-in request: the phone number (as user name), its country code, the code and user type.
 */
public class LoginModel implements Serializable {
	private final String TAG = "LoginModel";
	private final String USER_NAME = "user_name";
	private final String COUNTRY_CODE = "country_code";
	private final String OTP = "otp";
	private final String USER_TYPE = "user_type";
	/**
	 * All four fields start null and change only through the setters shown.
	 */
	String userName = null, countryCode = null, otp = null, userType = null;

	public LoginModel() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getUserType() {
		return userType;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			// put with a null value removes the key, so any field still null is left out of the
			// body rather than sent.
			obj.put(USER_NAME, userName);
			obj.put(COUNTRY_CODE, countryCode);
			// The code has a setter but no getter, so after it is set it leaves the model only
			// through this JSON body.
			obj.put(OTP, otp);
			obj.put(USER_TYPE, userType);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
