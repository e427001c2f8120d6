/*
 * Each booking field is held as a string, read by toObject and written by toString under the same
 * keys. Getters only return what was read, and nothing here checks or converts the date, time,
 * price or coordinates. A model is filled once from one array entry in
 * AppointmentListModel.toObject, or from the JSON of another model.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One booking as the server lists it; every value is a string (booking_date "yyyy-MM-dd",
 * booking_time "HH:mm:ss", gender "1" male / "2" female).
 */
public class AppointmentModel implements Serializable {
	private final String TAG = "AppointmentModel";
	private final String BOOKING_ID = "booking_id";
	private final String USER_NAME = "user_name";
	private final String GENDER = "gender";
	private final String NO_OF_USER = "no_of_user";
	private final String CATEGORY_TITLE = "category_title";
	private final String SERVICE_TITLE = "service_title";
	private final String DURATION_TITLE = "duration_title";
	private final String MOBILE_NUMBER = "mobile_number";
	private final String BOOKING_DATE = "booking_date";
	private final String BOOKING_TIME = "booking_time";
	private final String BOOKING_STATUS = "booking_status";
	private final String ADDRESS = "address";
	private final String PRICE = "price";
	private final String CURRENCY = "currency";
	private final String ICON = "icon";
	/**
	 * The latitude key is the short "lat" while the longitude key is spelled out. Both must match
	 * the server's names exactly.
	 */
	private final String LAT = "lat";
	private final String LONGITUDE = "longitude";
	/**
	 * Every field is null until read, and a key missing from the reply leaves its field unchanged.
	 */
	String booking_id = null, user_name = null, gender = null, no_of_user = null, category_title = null, service_title = null, duration_title = null, mobile_number = null, booking_date = null, booking_time = null, booking_status = null, address = null, price = null, currency = null, icon = null, lat = null, longitude = null;

	public AppointmentModel() {
	}

	public String getBooking_id() {
		return booking_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getGender() {
		return gender;
	}

	public String getNo_of_user() {
		return no_of_user;
	}

	public String getCategory_title() {
		return category_title;
	}

	public String getService_title() {
		return service_title;
	}

	public String getDuration_title() {
		return duration_title;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public String getBooking_date() {
		return booking_date;
	}

	public String getBooking_time() {
		return booking_time;
	}

	public String getBooking_status() {
		return booking_status;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getIcon() {
		return icon;
	}

	public String getLat() {
		return lat;
	}

	public String getLongitude() {
		// Like getLat, this returns the raw string, so callers must parse it before using it as a
		// number.
		return longitude;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			// If parsing fails partway, the fields already read stay set even though the method
			// returns false.
			JSONObject json = new JSONObject(responseObj);
			if (json.has(BOOKING_ID))
				booking_id = json.getString(BOOKING_ID);
			if (json.has(USER_NAME))
				user_name = json.getString(USER_NAME);
			if (json.has(GENDER))
				gender = json.getString(GENDER);
			if (json.has(NO_OF_USER))
				no_of_user = json.getString(NO_OF_USER);
			if (json.has(CATEGORY_TITLE))
				category_title = json.getString(CATEGORY_TITLE);
			if (json.has(SERVICE_TITLE))
				service_title = json.getString(SERVICE_TITLE);
			if (json.has(DURATION_TITLE))
				duration_title = json.getString(DURATION_TITLE);
			if (json.has(MOBILE_NUMBER))
				mobile_number = json.getString(MOBILE_NUMBER);
			if (json.has(BOOKING_DATE))
				booking_date = json.getString(BOOKING_DATE);
			if (json.has(BOOKING_TIME))
				booking_time = json.getString(BOOKING_TIME);
			if (json.has(BOOKING_STATUS))
				booking_status = json.getString(BOOKING_STATUS);
			if (json.has(ADDRESS))
				address = json.getString(ADDRESS);
			if (json.has(PRICE))
				price = json.getString(PRICE);
			if (json.has(CURRENCY))
				currency = json.getString(CURRENCY);
			if (json.has(ICON))
				icon = json.getString(ICON);
			if (json.has(LAT))
				lat = json.getString(LAT);
			if (json.has(LONGITUDE))
				longitude = json.getString(LONGITUDE);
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
			// put with a null value removes the key, so unread fields are left out of the JSON.
			// Reading it back gives null again.
			obj.put(BOOKING_ID, booking_id);
			obj.put(USER_NAME, user_name);
			obj.put(GENDER, gender);
			obj.put(NO_OF_USER, no_of_user);
			obj.put(CATEGORY_TITLE, category_title);
			obj.put(SERVICE_TITLE, service_title);
			obj.put(DURATION_TITLE, duration_title);
			obj.put(MOBILE_NUMBER, mobile_number);
			obj.put(BOOKING_DATE, booking_date);
			obj.put(BOOKING_TIME, booking_time);
			obj.put(BOOKING_STATUS, booking_status);
			obj.put(ADDRESS, address);
			obj.put(PRICE, price);
			obj.put(CURRENCY, currency);
			obj.put(ICON, icon);
			obj.put(LAT, lat);
			obj.put(LONGITUDE, longitude);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
