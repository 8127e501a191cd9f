/*
 * Signs the user in with Google and then Firebase, and checks an "alert" node in Firebase before
 * opening MainActivity. signin() checks the network and launches the Google sign-in intent, and
 * onActivityResult hands its result to handleSignInResult. That method turns the ID token into a
 * Firebase credential for firebaseAuthWithGoogle, which calls gotoMainActivity on success. An
 * AuthStateListener, registered between onStart and onStop, also calls gotoMainActivity whenever a
 * user is signed in. gotoMainActivity then either proceeds, warns and proceeds, or shows an error
 * that closes the screen.
 */
package com.fenvatia.tc.turbocalc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SignupActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "SignupActivity";
    /**
     * Must match the request code checked in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    private SignInButton btnSignin;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private GoogleApiClient googleApiClient;
    TextView tvVersion;
    RelativeLayout rlSignin;
    LinearLayout llLoading;
    SharedPreferences sp;
    String idToken, name, email;
    /**
     * The listener is registered with the activity, so the Tasks API drops it when the activity
     * stops. On failure the sign-in button comes back and the loading view is hidden.
     */
    private void firebaseAuthWithGoogle(AuthCredential credential) {
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());
                if (task.isSuccessful()) {
                    gotoMainActivity();
                }else {
                    Toast.makeText(getApplicationContext(), "Login Unsuccessful, Please try again ", Toast.LENGTH_LONG).show();
                    rlSignin.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called both from firebaseAuthWithGoogle and from the AuthStateListener. It reads the alert
     * fields once and chooses between three outcomes by type.
     */
    private void gotoMainActivity() {
        FirebaseDatabase.getInstance().getReference().child("alert").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String type = (String) snapshot.child("type").getValue();
                String header = (String) snapshot.child("header").getValue();
                String message = (String) snapshot.child("message").getValue();
                // versionCode is stored as a string on the server and parsed to int here.
                int serverVersionCode = Integer.parseInt((String)snapshot.child("versionCode").getValue());
                String checkType = (String) snapshot.child("checkType").getValue();
                // The local constant is compared with the server value using the operator named in
                // checkType. Only "==", "<=", "<", ">=" and ">" are recognised; any other value
                // leaves checkStatus false. Example: checkType "<" with a server value of 13 makes
                // 12 < 13 true, so the alert applies.
                int currentVersionCode = 12;
                boolean checkStatus = false;
                if((checkType.equals("==") && currentVersionCode == serverVersionCode) || (checkType.equals("<=") && currentVersionCode <= serverVersionCode)
                        || (checkType.equals("<") && currentVersionCode < serverVersionCode) || (checkType.equals(">=") && currentVersionCode >= serverVersionCode)
                        || (checkType.equals(">") && currentVersionCode > serverVersionCode))
                    checkStatus = true;
                // The alert is skipped when its type is "nothing" or the version check fails. A
                // type other than warning or error that passes the check does nothing.
                if (type.equals("nothing") || !checkStatus) {
                    Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity
                    // cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                    finish();
                }
                else if (type.equals("warning")) {
                    // A header or message of "nothing" is shown as an empty string.
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(SignupActivity.this)
                            .setTitle(header.equals("nothing") ? "" : header)
                            .setMessage(message.equals("nothing") ? "" : message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                                    finish();
                                }
                            });
                    mAlertDialog.show();
                } else if (type.equals("error")) {
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(SignupActivity.this)
                            .setTitle(header.equals("nothing") ? "" : header )
                            .setMessage(message.equals("nothing") ? "" : message)
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For an error alert, Close only finishes this activity;
                                    // MainActivity is never opened.
                                    finish();
                                }
                            });
                    mAlertDialog.show();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // If the alert read fails, the user is returned to the sign-in button.
                Toast.makeText(getApplicationContext(), "Login Unsuccessful, Please try again ", Toast.LENGTH_LONG).show();
                rlSignin.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On success, builds a Firebase credential from the Google ID token with a null access token.
     * On failure, it logs, shows a toast and brings back the sign-in button.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            idToken = acct.getIdToken();
            name = acct.getDisplayName();
            email = acct.getEmail();
            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
            firebaseAuthWithGoogle(credential);
        } else {
            Log.e(TAG, "Login Unsuccessful. "+ result);
            Toast.makeText(this, "Login Unsuccessful, Please try again. ", Toast.LENGTH_LONG).show();
            rlSignin.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request is handled; any other request code is ignored.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // Firebase fires this listener when it is added as well as on each change. A user who is
        // already signed in therefore goes straight to gotoMainActivity during onStart.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    gotoMainActivity();
                    Log.d("Err43", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("Err46", "onAuthStateChanged:signed_out");
                }
            }
        };
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle, and
        // connection failures go to onConnectionFailed, which does nothing.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        String version = "Version ";
        version += "1.2.0";
        tvVersion.setText(version);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        rlSignin = (RelativeLayout) findViewById(R.id.rlSignin);
        btnSignin = (SignInButton) findViewById(R.id.btnSignin);
        // Both views stay in their startup state until the firstTime check below decides which one
        // to show.
        rlSignin.setVisibility(View.GONE);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signin();
            }
        });
        sp = getSharedPreferences("hs", MODE_PRIVATE);
        // firstTime defaults to true when the key is absent, which shows the button instead of
        // starting sign-in automatically.
        boolean firstTime = sp.getBoolean("firstTime", true);
        if(firstTime) {
            rlSignin.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        }
        else
            signin();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The listener is active only while the activity is started; onStop removes it.
        firebaseAuth.addAuthStateListener(authStateListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
    /**
     * Checks connectivity through GeneralMethods before launching the Google sign-in intent. With
     * no connection, it shows the button and a toast instead.
     */
    void signin(){
        if(new GeneralMethods().isNetworkConnected(getApplicationContext())) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
            // The loading view stays visible until a result arrives. Failure paths in
            // handleSignInResult, firebaseAuthWithGoogle and gotoMainActivity restore the button.
            llLoading.setVisibility(View.VISIBLE);
            rlSignin.setVisibility(View.GONE);
        }
        else{
            llLoading.setVisibility(View.GONE);
            rlSignin.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No internet connection, Please try again ", Toast.LENGTH_LONG).show();
        }
    }
}
