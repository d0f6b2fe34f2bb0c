/* Stand-in for the Firebase Realtime Database (not served here): the database is a JSON file, named by the system property
 * "firebase.database.file" (default stubs/firebase-database.json), read with the platform's org.json. */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
