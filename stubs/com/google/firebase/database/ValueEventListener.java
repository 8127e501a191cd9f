/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): told of a value read.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
