package com.landetro.app.therapist.services.model;

import java.io.Serializable;

/**
 * A password change request; no screen fills it, so its body is empty.
 */
public class ChangePasswordModel implements Serializable {

	public ChangePasswordModel() {
	}

	public String toString() {
		return "{}";
	}
}
