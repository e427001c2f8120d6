package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A picture update request: the address of the uploaded profile picture (same key as the
 * profile's picture).
 */
public class DocumentUploadModel implements Serializable {
	private final String TAG = "DocumentUploadModel";
	private final String PROFILE_IMG = "profile_img";
	String profileImg = null;

	public DocumentUploadModel() {
	}

	public String getProfileImg() {
		return profileImg;
	}

	public void setProfileImg(String profileImg) {
		this.profileImg = profileImg;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(PROFILE_IMG, profileImg);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
