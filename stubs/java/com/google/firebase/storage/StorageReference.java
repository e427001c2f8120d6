// Stand-in for Firebase Storage's StorageReference: a path in the local storage folder (see
// FirebaseStorage); putFile copies a file Uri there and gives back the stored file's file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Fails when the Uri is not a readable local file (file:// or a plain path). */
    public Task<Uri> putFile(Uri uri) {
        try {
            if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
                throw new IOException("Not a local file: " + uri);
            }
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
