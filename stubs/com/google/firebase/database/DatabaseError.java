/* Stand-in for Firebase Realtime Database (not served here): values kept by path in this process. */
package com.google.firebase.database;

/**
 * No code, message or toException here, unlike the SDK's DatabaseError.
 */
public class DatabaseError {
}
