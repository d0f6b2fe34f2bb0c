/* Stand-in for the Firebase Realtime Database (not served here): the database is a JSON file, named by the system property
 * "firebase.database.file" (default stubs/firebase-database.json), read with the platform's org.json. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /** The listener gets the snapshot of this path's node on the main thread, once the caller's code has run, unless it is removed first. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object node;
                try {
                    String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
                    node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                    for (String key : path.split("/")) {
                        if (!key.isEmpty()) {
                            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                        }
                    }
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(String.valueOf(e)));
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
