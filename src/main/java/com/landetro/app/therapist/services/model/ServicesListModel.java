/*
 * Converts between a list of ServicesModel items and JSON text shaped as an object whose "service"
 * key holds an array, with each element parsed and written by ServicesModel's own toObject and
 * toString. The string toObject unwraps that key and passes the array on; the array toObject
 * builds a fresh list and swaps it in only when every element parses.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesListModel implements Serializable {
	private final String TAG = "ServicesListModel";
	private final String RESPONSE = "service";
	List<ServicesModel> servicesList;

	
	public ServicesListModel() {
		servicesList = new ArrayList<ServicesModel>();
	}
	
	public List<ServicesModel> getServicesList() {
		return servicesList;
	}

	public void setServicesList(List<ServicesModel> servicesList) {
		this.servicesList = servicesList;
	}
	
	/*
	 * JSONObject to Object
	 */
	public boolean toObject(String responseObj) {
		
		try {
			
			JSONObject json = new JSONObject(responseObj);
			// A missing or non-array "service" key throws here and is reported as false, with the
			// current list unchanged.
			return toObject(json.getJSONArray(RESPONSE));
			
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}

	}
	
	/*
	 * JSONArray to List<ServicesModel>
	 */
	public boolean toObject(JSONArray responseObj) {
		
		try {
			
			List<ServicesModel> regiList = new  ArrayList<ServicesModel>();
			
			// An empty array yields an empty list and true.
			for(int temp=0;temp < responseObj.length(); temp++){
				JSONObject obj = responseObj.getJSONObject(temp);
				
				ServicesModel regi = new ServicesModel();
				// A bad entry fails the whole list, so the old list is kept.
				if (!regi.toObject(obj.toString()))
					return false;
				regiList.add(regi);
			}
			this.servicesList = regiList;
			
		} catch (Exception e) {
			Log.d(TAG, "Json Exception : " + e);
			return false;
		}

		return true;
	}

	
	/**
	 * Create JSONObject of ServicesModel List into String.
	 */
	public String toString() {

		try {

			JSONObject mainObj = new JSONObject();
			JSONArray array = new JSONArray();
			List<ServicesModel> servList = servicesList;
			
			for (int i = 0; i < servList.size(); i++) {
				 // Each element's toString must produce JSON object text; otherwise the exception
				 // makes this method return null.
				 JSONObject obj = new JSONObject(servList.get(i).toString());
				 array.put(obj);
			}
			
			mainObj.put(RESPONSE, array);
			return mainObj.toString();
			
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
	
	/**
	 * Create JSONObject of ServicesModel List into String,
	 * or only the bare JSONArray when arrayOnly is true.
	 */
	public String toString(boolean arrayOnly) {

		try {

			JSONObject mainObj = new JSONObject();
			JSONArray array = new JSONArray();
			List<ServicesModel> servList = servicesList;
			
			for (int i = 0; i < servList.size(); i++) {
				 JSONObject obj = new JSONObject(servList.get(i).toString());
				 array.put(obj);
			}
			
			// With two services, true gives "[{...},{...}]" and false gives
			// {"service":[{...},{...}]}; an empty list gives "[]" or {"service":[]}.
			return arrayOnly ? array.toString() : mainObj.put(RESPONSE, array).toString();
			
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}


}
