package com.landetro.app.therapist.upload;

/**
 * Result of one UploadImage.startUploading call, delivered on the main thread.
 */
public interface UploadListener {
    void OnSuccess(String imageUrl, String fileName);

    void OnFailure();
}
