// Stand-in for Firebase Realtime Database: a path in the local JSON tree, read once per listener.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads this path once and tells the listener on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object node;
            try {
                node = read();
            } catch (Exception e) {
                // Any local read or parse failure, such as a missing file or malformed JSON,
                // reaches onCancelled here; Firebase calls it when the server refuses the read.
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }

    private Object read() throws Exception {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new IllegalStateException("System property " + FirebaseDatabase.FILE_PROPERTY + " is not set");
        }
        Object node = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                node = ((JSONArray) node).opt(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }
}
