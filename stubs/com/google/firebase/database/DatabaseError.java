/* Stand-in for the Firebase Realtime Database (not served here): the database is a JSON file, named by the system property
 * "firebase.database.file" (default stubs/firebase-database.json), read with the platform's org.json. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
