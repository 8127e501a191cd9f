/*
 * Checks the path from sign-in to a round: after signing in, choosing subtraction and pressing the
 * four-digit button makes MainActivity start PlayActivity with those two choices. It also checks
 * that the signed-in account's id, name and email were copied into GeneralMethods.
 */
package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedRoundStartsPlayForTheSignedInPlayer() {
        Player.signIn();
        MainActivity main = Player.open(MainActivity.class).get();
        main.findViewById(R.id.rbSub).performClick();
        // Digit buttons are found inside llDigits by their tag, here "4".
        main.findViewById(R.id.llDigits).findViewWithTag("4").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("operation", -1));
        assertEquals(4, intent.getIntExtra("digits", -1));
        // The uid comes from the Firebase account, so it is compared with the live user rather
        // than a constant.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), GeneralMethods.userId);
        assertEquals(Player.NAME, GeneralMethods.userName);
        assertEquals(Player.EMAIL, GeneralMethods.userEmail);
    }
}
