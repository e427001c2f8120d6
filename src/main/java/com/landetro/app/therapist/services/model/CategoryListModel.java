/*
 * toObject turns each entry of "categories" into a CategoryModel. Each category also reads its
 * services from the same entry, so a category's result depends on ServicesListModel too.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The categories of one gender, listed under "categories".
 */
public class CategoryListModel implements Serializable {
	private final String TAG = "CategoryListModel";
	private final String RESPONSE = "categories";
	List<CategoryModel> categoryListModels = new ArrayList<>();

	public CategoryListModel() {
	}

	public List<CategoryModel> getCategoryListModels() {
		return categoryListModels;
	}

	/*
	 * JSONObject to Object; false without the "categories" array.
	 */
	public boolean toObject(String responseObj) {
		try {
			// A missing or non-array "categories" key throws, and that becomes false.
			JSONArray array = new JSONObject(responseObj).getJSONArray(RESPONSE);
			List<CategoryModel> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				CategoryModel model = new CategoryModel();
				// A category fails when its services fail to read, and that rejects the whole
				// list. The old list is kept because it is replaced only after every entry
				// succeeds.
				if (!model.toObject(array.getJSONObject(i).toString()))
					return false;
				list.add(model);
			}
			categoryListModels = list;
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}
		return true;
	}
}
