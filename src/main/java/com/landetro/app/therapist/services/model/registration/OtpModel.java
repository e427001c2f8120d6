/*
 * Body of a code verification request. The screen sets phone, country code, the typed code and a
 * "from" value, and toString writes them under phone, country_code, otp and from. Only phone and
 * country code can be read back.
 */
package com.landetro.app.therapist.services.model.registration;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A code check request: phone, country code, the code typed and the screen it came from.
 */
public class OtpModel implements Serializable {
	private final String TAG = "OtpModel";
	private final String PHONE = "phone";
	private final String COUNTRY_CODE = "country_code";
	private final String OTP = "otp";
	private final String FROM = "from";
	String phone = null, countryCode = null, otp = null, from = null;

	public OtpModel() {
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public void setFrom(String from) {
		this.from = from;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			// Any field left null adds no key, so an unset "from" is simply absent from the body.
			obj.put(PHONE, phone);
			obj.put(COUNTRY_CODE, countryCode);
			obj.put(OTP, otp);
			obj.put(FROM, from);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
