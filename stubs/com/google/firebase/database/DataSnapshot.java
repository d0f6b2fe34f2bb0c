/* Stand-in for the Firebase Realtime Database (not served here): the database is a JSON file, named by the system property
 * "firebase.database.file" (default stubs/firebase-database.json), read with the platform's org.json. */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child nodes in the order the data holds them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(node.opt(keys.next())));
            }
        }
        return children;
    }

    /** A new instance of the class with each public field filled from the node's value of the same name. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            return type.cast(value);
        }
        JSONObject node = (JSONObject) value;
        try {
            T object = type.newInstance();
            for (Field field : type.getFields()) {
                String name = field.getName();
                if (node.isNull(name)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    field.setInt(object, node.getInt(name));
                } else if (fieldType == long.class) {
                    field.setLong(object, node.getLong(name));
                } else if (fieldType == double.class) {
                    field.setDouble(object, node.getDouble(name));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(object, node.getBoolean(name));
                } else if (fieldType == String.class) {
                    field.set(object, node.getString(name));
                } else {
                    field.set(object, node.get(name));
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException | JSONException e) {
            throw new IllegalStateException("Cannot convert the node to " + type.getName(), e);
        }
    }
}
