package com.landetro.app.therapist.services.model;

import java.io.Serializable;

/**
 * An order request; no screen fills it, so its body is empty.
 */
public class OrderSubmitModel implements Serializable {

	public OrderSubmitModel() {
	}

	public String toString() {
		return "{}";
	}
}
