// Stand-in for Firebase Realtime Database: reads its tree from the local JSON file named by the system property firebase.database.file.
package com.google.firebase.database;

public class FirebaseDatabase {
    /** System property naming the JSON file that holds the database tree. */
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // Unlike Firebase, this accepts any path without rejecting '.', '#', '$', '[' or ']'.
        return new DatabaseReference(path);
    }
}
