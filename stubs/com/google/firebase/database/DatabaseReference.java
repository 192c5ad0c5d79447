/* Stand-in for Firebase Realtime Database (not served here): values kept by path in this process. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        // Fires at once, synchronously, whereas Firebase delivers the first snapshot later,
        // asynchronously.
        listener.onDataChange(new DataSnapshot(database.values.get(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
    }

    /** Stores the value (null removes it) and tells the listeners at this path. */
    public Task<Void> setValue(Object value) {
        if (value == null) database.values.remove(path);
        else database.values.put(path, value);
        // Only exact-path listeners hear this; Firebase also notifies listeners on ancestor paths.
        for (ValueEventListener listener : database.listeners.getOrDefault(path, List.of())) {
            listener.onDataChange(new DataSnapshot(value));
        }
        return Tasks.forResult(null);
    }
}
