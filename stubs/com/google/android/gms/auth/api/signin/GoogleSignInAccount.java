/*
 * Stand-in for Google's sign-in service (see Auth): a signed-in Google account with the ID token
 * that this stand-in issued for it.
 */
package com.google.android.gms.auth.api.signin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInAccount {

    private static final Map<String, GoogleSignInAccount> ISSUED = new ConcurrentHashMap<>();

    private final String email, displayName, idToken;

    private GoogleSignInAccount(String email, String displayName, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /** Signs the account in and issues a new ID token for it. */
    public static GoogleSignInAccount issue(String email, String displayName) {
        GoogleSignInAccount account = new GoogleSignInAccount(email, displayName, UUID.randomUUID().toString());
        ISSUED.put(account.idToken, account);
        return account;
    }

    /** The account that the token was issued for, or null for a token this service never issued. */
    public static GoogleSignInAccount verifyIdToken(String idToken) {
        return idToken == null ? null : ISSUED.get(idToken);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
