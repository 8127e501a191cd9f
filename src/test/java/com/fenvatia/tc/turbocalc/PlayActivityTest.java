/*
 * Drives PlayActivity through Player, which signs in, picks a round on MainActivity and opens the
 * PlayActivity that was started. Each question counts the seconds taken, and a skip or a 30-second
 * timeout charges the full 30, so a round spans 0 to 300 seconds. The score is (300 − total) / 300
 * × 100, passed to ScoreActivity with the mode strings. The tests also cover the keypad, long
 * products, a round that ends while paused, and the confirm dialog on back.
 */
package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void questionsHaveTheDigitsAndSignOfTheOperation() {
        Player.signIn();
        MainActivity main = Player.open(MainActivity.class).get();
        String[] signs = {"+", "-", "*", "/"};
        for (int operation = 0; operation < 4; operation++) {
            // Operations 0 to 3 get 2 to 5 digits, so each digit count is tried once.
            int digits = operation + 2;
            main.rgOperation.getChildAt(operation).performClick();
            main.findViewById(R.id.llDigits).findViewWithTag(String.valueOf(digits)).performClick();
            PlayActivity play = Player.open(PlayActivity.class).get();
            for (int question = 0; question < 10; question++) {
                String[] parts = play.tvQuestion.getText().toString().split(" ");
                assertEquals(digits, parts[0].length());
                assertEquals(signs[operation], parts[1]);
                assertEquals(digits, parts[2].length());
                // For subtraction (1) and division (3) the first operand is never smaller than the
                // second.
                if (operation % 2 == 1) {
                    assertTrue(Integer.parseInt(parts[0]) >= Integer.parseInt(parts[2]));
                }
                // Two skips in a row move on to the next question.
                Player.press(play, "skip", "skip");
            }
        }
    }

    @Test
    public void keypadEntersDeletesSkipsAndAccepts() {
        PlayActivity play = Player.startRound(0, 2).get();
        Player.press(play, "1", "2", "del");
        assertEquals("1", play.tvAnswer.getText().toString());
        // A key pressed between two skips cancels the first one, so the round stays at 1/10.
        Player.press(play, "skip", "3", "skip");
        assertEquals("1/10", play.tvQnNo.getText().toString());
        Player.press(play, "skip");
        assertEquals("2/10", play.tvQnNo.getText().toString());
        // A skipped question is charged the full 30 seconds.
        assertEquals(30, play.tm[0]);
        Player.answer(play, 4);
        assertEquals("3/10", play.tvQnNo.getText().toString());
        // An answered question is charged the seconds its timer had counted.
        assertEquals(4, play.tm[1]);
    }

    @Test
    public void fiveDigitProductsCanBeTypedInFull() {
        PlayActivity play = Player.startRound(2, 5).get();
        // Two five-digit factors can give ten digits, e.g. 99999 × 99999 = 9999800001, past int
        // range; Player.answer computes it as a long.
        Player.answer(play, 1);
        assertEquals("2/10", play.tvQnNo.getText().toString());
    }

    @Test
    public void finishedRoundGivesScoreActivityTheScoreAndMode() {
        PlayActivity play = Player.startRound(1, 3).get();
        // 31 s with no input lets question 1 time out, which moves on and charges 30 seconds.
        Player.idle(31000);
        assertEquals("2/10", play.tvQnNo.getText().toString());
        for (int i = 0; i < 9; i++) {
            Player.answer(play, 2);
        }
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
        // 30 + 9 × 2 = 48 of 300 seconds: (300 − 48) / 300 × 100 = 84.
        assertEquals((300f - 48) / 300f * 100f, intent.getFloatExtra("score", -1), 0f);
        assertEquals("sub3", intent.getStringExtra("playMode"));
        assertEquals("THREE DIGITS\nSUBTRACTION", intent.getStringExtra("scoreText"));
        // Has the same form as the best-score keys in ScoreActivityTest, such as 2DigADD0.
        assertEquals("3DigSUB", intent.getStringExtra("spText"));
        assertTrue(play.isFinishing());
    }

    @Test
    public void roundEndingWhilePausedOpensScoreActivityOnResume() {
        ActivityController<PlayActivity> controller = Player.startRound(0, 2);
        PlayActivity play = controller.get();
        for (int i = 0; i < 9; i++) {
            Player.answer(play, 1);
        }
        // Drops the Intents started so far, so only one started after the pause can be seen.
        Player.forgetStarted();
        controller.pause();
        Player.idle(31000);
        // The last question times out during the pause, but ScoreActivity is not started until the
        // screen resumes.
        assertNull(shadowOf(play).getNextStartedActivity());
        controller.resume();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
        // 9 × 1 + 30 = 39 seconds, giving a score of 87.
        assertEquals((300f - 39) / 300f * 100f, intent.getFloatExtra("score", -1), 0f);
    }

    @Test
    public void backAsksBeforeLeaving() {
        PlayActivity play = Player.startRound(0, 2).get();
        play.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to exit current play? ", Player.text(dialog, android.R.id.message));
        assertFalse(play.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work run before the finish is checked.
        Player.idle(0);
        assertTrue(play.isFinishing());
    }
}
