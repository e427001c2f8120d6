/*
 * Uploads one file to FirebaseStorage and reports the outcome through an UploadListener.
 */
package com.landetro.app.therapist.upload;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;

import java.util.UUID;

/**
 * Uploads one file to FirebaseStorage under folder/<type>_<random id><extension of the source>.
 */
public class UploadImage {

    public UploadImage(Context context) {
    }

    public void startUploading(Uri uri, String folder, String type, final UploadListener listener) {
        String last = uri == null ? null : uri.getLastPathSegment();
        // Only a dot after the first character counts: "photo.jpg" gives ".jpg", while ".hidden"
        // or a name without a dot gives no extension.
        String extension = last != null && last.lastIndexOf('.') > 0 ? last.substring(last.lastIndexOf('.')) : "";
        final String fileName = type + "_" + UUID.randomUUID() + extension;
        // On success the listener gets the string form of the upload's result together with the
        // generated name; on failure it gets OnFailure.
        FirebaseStorage.getInstance().getReference().child(folder).child(fileName).putFile(uri)
                .addOnSuccessListener(downloadUri -> listener.OnSuccess(downloadUri.toString(), fileName))
                .addOnFailureListener(e -> listener.OnFailure());
    }
}
