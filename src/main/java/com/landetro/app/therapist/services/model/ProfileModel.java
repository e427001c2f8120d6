/*
 * Parses and writes the therapist's profile JSON. toObject requires an "id", copies each optional
 * string field it finds, and builds the category list by running ProfileCategoryModel.toObject on
 * each array entry. toString writes the fields back and serializes each category through that
 * category's own toString. The setters change only this local copy, and the id can come only from
 * a parsed reply, so a model filled by setters alone sends no id.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The therapist's profile: names, contact, picture and the services per category. A reply
 * without "id" is not a profile.
 */
public class ProfileModel implements Serializable {
	private final String TAG = "ProfileModel";
	private final String ID = "id";
	private final String FIRST_NAME = "first_name";
	private final String LAST_NAME = "last_name";
	private final String EMAIL = "email";
	private final String PHONE = "phone";
	private final String COUNTRY_CODE = "country_code";
	private final String PROFILE_IMG = "profile_img";
	private final String CATEGORIES = "categories";
	String id = null, firstName = null, lastName = null, email = null, phone = null, countryCode = null, profileImg = null;
	/**
	 * Stays null until a reply carries "categories"; toString then leaves the key out, and callers
	 * of getProfileCategoryList must handle null.
	 */
	List<ProfileCategoryModel> profileCategoryList = null;

	public ProfileModel() {
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getProfileImg() {
		return profileImg;
	}

	public void setProfileImg(String profileImg) {
		this.profileImg = profileImg;
	}

	public List<ProfileCategoryModel> getProfileCategoryList() {
		return profileCategoryList;
	}

	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		try {
			JSONObject json = new JSONObject(responseObj);
			// Returns before anything is assigned, so a reply without "id" leaves every field as
			// it was.
			if (!json.has(ID))
				return false;
			id = json.getString(ID);
			if (json.has(FIRST_NAME))
				firstName = json.getString(FIRST_NAME);
			if (json.has(LAST_NAME))
				lastName = json.getString(LAST_NAME);
			if (json.has(EMAIL))
				email = json.getString(EMAIL);
			if (json.has(PHONE))
				phone = json.getString(PHONE);
			if (json.has(COUNTRY_CODE))
				countryCode = json.getString(COUNTRY_CODE);
			if (json.has(PROFILE_IMG))
				profileImg = json.getString(PROFILE_IMG);
			// Categories that fail to parse are skipped rather than failing the profile. With
			// three entries where the second holds a service whose "selected" value getBoolean
			// cannot read, the list keeps the first and third.
			if (json.has(CATEGORIES)) {
				JSONArray array = json.getJSONArray(CATEGORIES);
				List<ProfileCategoryModel> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					ProfileCategoryModel model = new ProfileCategoryModel();
					// An entry that is not a JSON object makes getJSONObject throw, which fails
					// the whole call after the scalar fields were already copied.
					if (model.toObject(array.getJSONObject(i).toString()))
						list.add(model);
				}
				// Assigned only after the loop, so an exception part way through keeps the
				// previous list.
				profileCategoryList = list;
			}
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
		return true;
	}

	/*
	 * To JSONObject String; unset fields are left out, so an update sends only what it sets.
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(ID, id);
			obj.put(FIRST_NAME, firstName);
			obj.put(LAST_NAME, lastName);
			obj.put(EMAIL, email);
			obj.put(PHONE, phone);
			obj.put(COUNTRY_CODE, countryCode);
			obj.put(PROFILE_IMG, profileImg);
			if (profileCategoryList != null) {
				JSONArray array = new JSONArray();
				for (ProfileCategoryModel model : profileCategoryList)
					array.put(new JSONObject(model.toString()));
				obj.put(CATEGORIES, array);
			}
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
