/*
 * toObject reads each entry of "countries" into a CountryModel, and toString writes the list back
 * in the same shape. getCountryCodes gives a fresh list of codes in the same order as the
 * countries, so index i refers to the same country in both.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The countries, listed under "countries"; getCountryCodes() is parallel to getCountryList().
 */
public class CountryListModel implements Serializable {
	private final String TAG = "CountryListModel";
	private final String RESPONSE = "countries";
	List<CountryModel> countryList = new ArrayList<>();

	public CountryListModel() {
	}

	public List<CountryModel> getCountryList() {
		return countryList;
	}

	/**
	 * The list is rebuilt on each call. A country read without a code contributes null at its
	 * index, which keeps both lists aligned.
	 */
	public List<String> getCountryCodes() {
		List<String> codes = new ArrayList<>();
		for (CountryModel model : countryList)
			codes.add(model.getCode());
		return codes;
	}

	/*
	 * JSONObject to Object; false without the "countries" array.
	 */
	public boolean toObject(String responseObj) {
		try {
			// A missing or non-array "countries" key throws, and that becomes false.
			JSONArray array = new JSONObject(responseObj).getJSONArray(RESPONSE);
			List<CountryModel> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				CountryModel model = new CountryModel();
				// One unreadable country fails the whole list. The old list stays until every
				// entry has been read.
				if (!model.toObject(array.getJSONObject(i).toString()))
					return false;
				list.add(model);
			}
			countryList = list;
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
			for (CountryModel model : countryList)
				array.put(new JSONObject(model.toString()));
			return new JSONObject().put(RESPONSE, array).toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
