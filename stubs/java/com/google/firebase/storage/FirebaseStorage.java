// Stand-in for Firebase Storage's FirebaseStorage: files are kept in a local folder, the system
// property "therapist.storage" (default <java.io.tmpdir>/therapist-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("therapist.storage",
                new File(System.getProperty("java.io.tmpdir"), "therapist-storage").getPath())));
    }
}
