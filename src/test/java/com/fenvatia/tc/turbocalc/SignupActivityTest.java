/*
 * Covers SignupActivity, the launcher screen. It handles Google sign-in through the account
 * picker, refuses to start it when offline, and after sign-in reads an alert under alert/ in the
 * database. When the alert's version check holds, the alert is shown as a dialog. The tests also
 * cover later starts that sign in by themselves or go straight on. Player.signIn presses the
 * button and answers the picker, while Player.open and forgetStarted read and drop the Intents the
 * screen starts.
 */
package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void launcherEntryShowsSignIn() throws Exception {
        // The launcher Intent comes from the package's manifest, so this checks which activity
        // launches as well as what it shows.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenvatia.tc.turbocalc");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignin).getVisibility());
        assertEquals("Version 1.2.0", Player.text(activity, R.id.tvVersion));
    }

    @Test
    public void pickedAccountSignsInAndOpensMainActivity() {
        Player.signIn();
        // The email of the picked account becomes the Firebase user's email.
        assertEquals(Player.EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertNotNull(Player.open(MainActivity.class));
    }

    @Test
    public void withoutNetworkTheButtonStays() {
        // With no active network the device counts as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btnSignin).performClick();
        assertEquals("No internet connection, Please try again ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signup.rlSignin.getVisibility());
        // Offline, the account picker is never requested.
        assertNull(shadowOf(signup).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledPickerGivesTheButtonBack() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btnSignin).performClick();
        // The loading view shows while the picker is open.
        assertEquals(View.VISIBLE, signup.llLoading.getVisibility());
        // A null result answers the picker with RESULT_CANCELED.
        Player.answerPicker(signup, null);
        assertEquals("Login Unsuccessful, Please try again. ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signup.rlSignin.getVisibility());
        assertEquals(View.GONE, signup.llLoading.getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void deniedAlertReadGivesTheButtonBack() {
        // Database reads are refused, so the alert read that follows sign-in fails.
        FirebaseDatabase.getInstance().readsDenied = true;
        SignupActivity signup = Player.signIn();
        assertEquals(View.VISIBLE, signup.rlSignin.getVisibility());
        assertEquals(View.GONE, signup.llLoading.getVisibility());
    }

    @Test
    public void afterTheFirstSignInTheNextStartSignsInByItself() {
        Player.signIn();
        // Opening MainActivity runs its onCreate, which sets firstTime to false in the "hs"
        // preferences.
        Player.open(MainActivity.class);
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // With that flag cleared, the new screen asks for the picker without a click and hides the
        // sign-in layout.
        assertNotNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(View.GONE, again.rlSignin.getVisibility());
    }

    @Test
    public void signedInPlayerStartingAgainIsTakenToMainActivity() {
        Player.signIn();
        // Drops the MainActivity Intent from the first sign-in, so the one opened next must come
        // from the new screen.
        Player.forgetStarted();
        Robolectric.buildActivity(SignupActivity.class).setup();
        assertNotNull(Player.open(MainActivity.class));
    }

    private static void setAlert(String type, String header, String message, String checkType, String versionCode) {
        // Each field is written as a string under alert/ followed by the field's name.
        String[][] fields = {{"type", type}, {"header", header}, {"message", message}, {"checkType", checkType}, {"versionCode", versionCode}};
        for (String[] field : fields) {
            FirebaseDatabase.getInstance().getReference().child("alert/" + field[0]).setValue(field[1]);
        }
    }

    @Test
    public void warningShowsItsTextAndOkGoesOn() {
        // The check "<" against 13 holds for this app, so the warning is shown.
        setAlert("warning", "Update", "Version 13 is out", "<", "13");
        Player.signIn();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", Player.text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Version 13 is out", Player.text(dialog, android.R.id.message));
        // Forgetting earlier Intents makes the MainActivity found below come from the OK click.
        Player.forgetStarted();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(Player.open(MainActivity.class));
    }

    @Test
    public void errorWithNothingShowsEmptyTextAndCloseFinishes() {
        // The check "==" against 12 holds as well, and a header or message of "nothing" is shown
        // as empty text.
        setAlert("error", "nothing", "nothing", "==", "12");
        SignupActivity signup = Player.signIn();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("", Player.text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("", Player.text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle(0);
        // For an error, the positive button finishes the screen instead of going on.
        assertTrue(signup.isFinishing());
    }

    @Test
    public void alertThatDoesNotHoldForThisVersionGoesStraightOn() {
        // The check ">" against 13 does not hold, so no dialog appears and sign-in goes on to
        // MainActivity.
        setAlert("error", "Stop", "Too new", ">", "13");
        Player.signIn();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(Player.open(MainActivity.class));
    }
}
