/*
 * Builds the registration request body. The screen sets phone, country code and gender and
 * attaches the category list it shows. toString writes those three keys plus a "services" array
 * that it gathers from that list when toString runs, so ticks made after setCategoryListModel
 * still count.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import com.landetro.app.therapist.global.GlobalVariables;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A registration request: phone, country code, gender ("1" male, "2" female) and the ids of the
 * services ticked in the attached category list. The provider stays on the device.
 */
public class RegisterModel implements Serializable {
	private final String TAG = "RegisterModel";
	private final String PHONE = "phone";
	private final String COUNTRY_CODE = "country_code";
	private final String GENDER = "gender";
	private final String SERVICES = "services";
	String phone = null, countryCode = null, gender = null;
	/**
	 * toString does not write this; only getProvider reads it back.
	 */
	GlobalVariables.PROVIDERS provider = null;
	CategoryListModel categoryListModel = null;

	public RegisterModel() {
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public GlobalVariables.PROVIDERS getProvider() {
		return provider;
	}

	public void setProvider(GlobalVariables.PROVIDERS provider) {
		this.provider = provider;
	}

	public void setCategoryListModel(CategoryListModel categoryListModel) {
		this.categoryListModel = categoryListModel;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(PHONE, phone);
			obj.put(COUNTRY_CODE, countryCode);
			obj.put(GENDER, gender);
			// This array is always sent, even when it is empty: with no category list, or with
			// nothing ticked, it is []. Ids go in category order, then service order, so services
			// "4" and "7" ticked and "5" not ticked give ["4","7"].
			JSONArray services = new JSONArray();
			if (categoryListModel != null)
				for (CategoryModel category : categoryListModel.getCategoryListModels())
					for (ServicesModel service : category.getServicesListModel().getServicesList())
						if (service.isSelected())
							services.put(service.getId());
			obj.put(SERVICES, services);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
