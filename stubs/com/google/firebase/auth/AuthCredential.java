/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): a Google ID token to sign in with.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
