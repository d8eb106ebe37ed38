// Small working replacement of Firebase Realtime Database: the database is the JSON file named by
// the system property "firebase.database.file".
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Never throws here, while Firebase throws when no default app has been initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
