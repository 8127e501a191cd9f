package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Goes through the app as a player does: signs in, picks a round, answers its questions. */
final class Player {

    static final String EMAIL = "ada@example.com", NAME = "Ada Lovelace";

    private Player() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the screen of that type that the app last asked for, as the host would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        idle(0);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())));
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Drops the screens the app asked for so far, unopened. */
    static void forgetStarted() {
        idle(0);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Answers the account picker that the activity asked for; a null result cancels it. */
    static void answerPicker(Activity activity, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
                result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle(0);
    }

    /** Launches the sign-in screen, clicks the button and picks the player's Google account. */
    static SignupActivity signIn() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.btnSignin).performClick();
        answerPicker(signup, new Intent().putExtra("email", EMAIL).putExtra("displayName", NAME));
        return signup;
    }

    static ActivityController<PlayActivity> startRound(int operation, int digits) {
        signIn();
        MainActivity main = open(MainActivity.class).get();
        ((RadioButton) main.rgOperation.getChildAt(operation)).setChecked(true);
        main.findViewById(R.id.llDigits).findViewWithTag(String.valueOf(digits)).performClick();
        return open(PlayActivity.class);
    }

    static void press(PlayActivity play, String... keys) {
        for (String key : keys) {
            play.llKeysParent.findViewWithTag(key).performClick();
        }
    }

    /** Waits until the question's timer has counted the seconds (1 or more), then types the answer. */
    static void answer(PlayActivity play, int seconds) {
        while (play.timeTaken < seconds) {
            idle(100);
        }
        String[] question = play.tvQuestion.getText().toString().split(" ");
        long a = Long.parseLong(question[0]), b = Long.parseLong(question[2]);
        long answer = question[1].equals("+") ? a + b : question[1].equals("-") ? a - b : question[1].equals("*") ? a * b : a / b;
        press(play, String.valueOf(answer).split(""));
    }

    /** Plays an addition round of two digits, answering each question after the seconds given. */
    static ScoreActivity playRound(int seconds) {
        PlayActivity play = startRound(0, 2).get();
        for (int i = 0; i < 10; i++) {
            answer(play, seconds);
        }
        return open(ScoreActivity.class).get();
    }
}
