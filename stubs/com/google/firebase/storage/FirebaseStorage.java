/* Stand-in for Firebase Storage (not served here): the app only takes a root reference and stores nothing through it. */
package com.google.firebase.storage;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
