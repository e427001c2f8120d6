/*
 * Builds the body of a paged request: a caller sets index and count, and toString renders them as
 * one JSON object, so setIndex(20) and setCount(10) give {"index":20,"count":10}.
 */
package com.landetro.app.therapist.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A paged list request: index and count.
 */
public class PostModel implements Serializable {
	private final String TAG = "PostModel";
	private final String INDEX = "index";
	private final String COUNT = "count";
	/**
	 * Both default to 0, so a model whose setters were never called still sends index 0 and count
	 * 0.
	 */
	int index;
	int count;

	public PostModel() {
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/*
	 * To JSONObject String
	 */
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(INDEX, index);
			obj.put(COUNT, count);
			return obj.toString();
		} catch (Exception e) {
			Log.d(TAG, " To String Exception : " + e);
			return null;
		}
	}
}
