package com.landetro.app.therapist.services.model;

import java.io.Serializable;

/**
 * Parameter type of ServicesMethodsManager.uploadImage, which sends nothing; it holds nothing.
 */
public class UploadImageModel implements Serializable {
}
