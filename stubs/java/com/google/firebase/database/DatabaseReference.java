// Small working replacement of Firebase's DatabaseReference (the root): reads the JSON file named by
// the system property "firebase.database.file" and hands the listener Firebase's value types.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    DatabaseReference() {
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Object value = null;
        DatabaseError error = null;
        String file = System.getProperty("firebase.database.file");
        if (file == null) {
            error = new DatabaseError("No database file: system property firebase.database.file is not set");
        } else {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                value = toValue(new JsonParser().parse(reader));
            } catch (Exception e) {
                error = new DatabaseError("Cannot read " + file + ": " + e);
            }
        }
        final Object data = value;
        final DatabaseError failure = error;
        // The file is read once, on the calling thread, and the listener gets a single callback;
        // later edits never reach it, whereas Firebase keeps calling onDataChange until the
        // listener is removed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(data));
                }
            }
        });
        return listener;
    }

    /**
     * Firebase's types: object -> HashMap, whole number -> Long, decimal -> Double, array -> ArrayList.
     */
    private static Object toValue(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String text = p.getAsString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return p.getAsDouble();
            }
            return p.getAsLong();
        }
        return p.getAsString();
    }
}
