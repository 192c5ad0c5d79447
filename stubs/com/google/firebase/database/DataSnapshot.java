/* Stand-in for Firebase Realtime Database (not served here): values kept by path in this process. */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        // This is a plain cast that throws on another stored type, whereas the SDK's getValue
        // converts, for instance a stored number to Integer.
        return valueType.cast(value);
    }
}
