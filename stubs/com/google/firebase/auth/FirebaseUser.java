/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): the signed-in user.
 */
package com.google.firebase.auth;

/**
 * Unlike Firebase's abstract FirebaseUser, this stub only holds a fixed uid, name and email.
 */
public class FirebaseUser {

    private final String uid, displayName, email;

    FirebaseUser(String uid, String displayName, String email) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
