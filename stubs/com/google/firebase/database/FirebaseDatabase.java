/* Stand-in for Firebase Realtime Database (not served here): values kept by path in this process. */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Kept in process memory only; Firebase syncs with its server.
     */
    final Map<String, Object> values = new HashMap<>();
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
