package com.fenvatia.tc.turbocalc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Opened after sign-in: the player picks an operation and a digit count, which starts a round.
 */
public class MainActivity extends AppCompatActivity {

    RadioGroup rgOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        GeneralMethods.screenWidth = displayMetrics.widthPixels;
        GeneralMethods.screenHeight = displayMetrics.heightPixels;

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        GeneralMethods.userId = user.getUid();
        GeneralMethods.userName = user.getDisplayName();
        GeneralMethods.userEmail = user.getEmail();

        // From now on SignupActivity signs in by itself.
        getSharedPreferences("hs", MODE_PRIVATE).edit().putBoolean("firstTime", false).apply();

        rgOperation = (RadioGroup) findViewById(R.id.rgOperation);
    }

    // Digit count picked: start a round of the checked operation, tagged 0 add to 3 divide
    public void btnDigitsClicked(View v) {
        View operationButton = findViewById(rgOperation.getCheckedRadioButtonId());
        Intent intent = new Intent(MainActivity.this, PlayActivity.class);
        intent.putExtra("operation", Integer.parseInt(operationButton.getTag().toString()));
        intent.putExtra("digits", Integer.parseInt(v.getTag().toString()));
        startActivity(intent);
    }
}
