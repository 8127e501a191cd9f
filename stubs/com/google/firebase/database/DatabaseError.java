/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a failed read, as when the
 * server's rules refuse it.
 */
package com.google.firebase.database;

public class DatabaseError {
}
