/*
 * Stand-in for Firebase Authentication (firebase-auth), which is not served here. It signs in with
 * Google ID tokens that the Google sign-in stand-in issued and refuses any other token.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;
    private static Application instanceApp;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    /** One per running app, as Firebase keeps one per app; a new app starts signed out. */
    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseAuth();
            instanceApp = app;
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignInAccount.verifyIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new IllegalArgumentException("The ID token was not issued by Google sign-in"));
        }
        // The same Google account always gets the same uid.
        String uid = UUID.nameUUIDFromBytes(account.getEmail().getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, account.getDisplayName(), account.getEmail());
        for (AuthStateListener listener : listeners) {
            notifyListener(listener);
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    /** The listener is told of the current state at once, and again on each sign-in. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListener(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
