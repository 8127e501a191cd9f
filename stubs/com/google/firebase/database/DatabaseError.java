/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a failed read. The in-memory
 * tree never fails one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
