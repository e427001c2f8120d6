/*
 * Keeps a list of CreatePlanModel entries and converts it to and from JSON. Parsing reads an
 * array, either under the "response" key or passed in directly, and builds each entry from that
 * element's JSON text. The new list replaces the old one only if every element is read without an
 * exception. Serialising reparses each entry's toString output into an array and wraps it under
 * "response" unless the bare array is asked for. Errors are logged and reported as false or null
 * instead of being thrown.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatePlanListModel implements Serializable {

    private final String TAG = "CreatePlanListModel";
    private final String RESPONSE = "response";


    /**
     * The constructor sets this to an empty list; if a null list is set instead, both toString
     * methods log the exception and return null.
     */
    List<CreatePlanModel> planList = null;


    public List<CreatePlanModel> getPlanList() {
        return planList;
    }

    public void setPlanList(List<CreatePlanModel> planList) {
        this.planList = planList;
    }

    public CreatePlanListModel() {
        planList = new ArrayList<>();
    }


    public boolean toObject(String json) {
        boolean isSuccess = false;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Throws if "response" is missing or is not an array, so the method returns false and
            // the current list stays unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray(RESPONSE);
            List<CreatePlanModel> mPlanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject Jobject = jsonArray.getJSONObject(i);
                CreatePlanModel createPlanModel = new CreatePlanModel();
                createPlanModel.toObject(Jobject.toString());
                mPlanList.add(createPlanModel);
            }

            // The list is assigned only after the loop, so a bad element partway through leaves
            // the previous list in place.
            planList = mPlanList;
            isSuccess = true;

        } catch (Exception e) {
            Log.d(TAG, "Json Exception : " + e);
        }

        return isSuccess;
    }


    /**
     * Same as the string version, but the caller passes the array itself, with no "response"
     * wrapper.
     */
    public boolean toObject(JSONArray jsonArray) {
        boolean isSuccess = false;
        try {
            List<CreatePlanModel> mPlanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject Jobject = jsonArray.getJSONObject(i);
                CreatePlanModel createPlanModel = new CreatePlanModel();
                createPlanModel.toObject(Jobject.toString());
                mPlanList.add(createPlanModel);
            }
            planList = mPlanList;
            isSuccess = true;
        } catch (Exception e) {
            Log.d(TAG, "Json Exception : " + e);
        }

        return isSuccess;
    }

    @Override
    public String toString() {
        String str = null;
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            List<CreatePlanModel> mPlanList = this.planList;
            for (int i = 0; i < mPlanList.size(); i++) {
                // Each entry's toString must produce JSON object text; otherwise the whole result
                // is null.
                JSONObject obj_root = new JSONObject(mPlanList.get(i).toString());
                jsonArray.put(obj_root);
            }
            object.put(RESPONSE, jsonArray);

            str = object.toString();

        } catch (Exception e) {
            Log.d(TAG, " To String Exception : " + e);
        }

        return str;
    }

    public String toString(boolean only_array) {
        String str = null;
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            List<CreatePlanModel> mPlanList = this.planList;
            for (int i = 0; i < mPlanList.size(); i++) {
                JSONObject obj_root = new JSONObject(mPlanList.get(i).toString());
                jsonArray.put(obj_root);
            }

            // With two entries, false gives {"response":[{...},{...}]} and true gives just
            // [{...},{...}].
            if (!only_array) {
                object.put(RESPONSE, jsonArray);
                str = object.toString();
            } else {
                str = jsonArray.toString();
            }

        } catch (Exception e) {
            Log.d(TAG, " To String Exception : " + e);
        }

        return str;
    }


}
