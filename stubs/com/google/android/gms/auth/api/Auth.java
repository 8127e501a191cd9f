/*
 * Stand-in for Google's sign-in service (play-services-auth), which talks to the Google Play
 * services app and is not here. getSignInIntent asks for Google's account picker, which only the
 * host answers: a result Intent with the extras "email" and "displayName" picks that account.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {

        public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_PICK_ACCOUNT).setPackage("com.google.android.gms");
        }

        /** Succeeds with the account the picker answered with; fails when it answered none. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra("email");
            if (email == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(GoogleSignInAccount.issue(email, data.getStringExtra("displayName")));
        }
    }
}
