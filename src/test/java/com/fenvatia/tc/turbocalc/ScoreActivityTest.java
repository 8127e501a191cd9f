/*
 * Checks ScoreActivity after a round. The score counts up on screen and is shown cut to two
 * decimals. The five best scores of each mode are kept in order in the "hs" preferences.
 * Submitting pushes an unranked entry under ranklist/add2 and works out the rank to show from the
 * ranked entries already there: a tie takes the matched rank, and beating none comes after the
 * last rank. A zero score can't be submitted.
 */
package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    /**
     * The "hs" preferences hold the best scores under keys such as 2DigADD0, and MainActivity's
     * firstTime flag.
     */
    private static SharedPreferences scores() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hs", Context.MODE_PRIVATE);
    }

    /** Puts ranked entries of other players under ranklist/add2, as the game's server would. */
    static void putRanked(String... scores) {
        // Entry i gets rank i + 1, so the scores must be passed best first.
        for (int i = 0; i < scores.length; i++) {
            FirebaseDatabase.getInstance().getReference().child("ranklist/add2").push()
                    .setValue(new ScoreFirebaseObj("p" + i + "@example.com", "uid" + i, "Player " + i, String.valueOf(i + 1), scores[i]));
        }
    }

    /**
     * Plays a two-digit addition round, answering each question after the given seconds, then
     * submits it and lets the queued database work run.
     */
    static ScoreActivity submittedRound(int seconds) {
        ScoreActivity score = Player.playRound(seconds);
        score.btnSubmit.performClick();
        Player.idle(0);
        return score;
    }

    @Test
    public void scoreCountsUpOnceTheAdFailsAndEndsTruncated() {
        PlayActivity play = Player.startRound(0, 2).get();
        Player.answer(play, 1);
        for (int i = 0; i < 9; i++) {
            // 1 + 9 × 4 = 37 seconds in all.
            Player.answer(play, 4);
        }
        // Frames wait for the clock, so the count-up can be seen on its way
        ShadowChoreographer.setPaused(true);
        ScoreActivity score = Player.open(ScoreActivity.class).get();
        Player.idle(200);
        float counting = Float.parseFloat(score.tvScore.getText().toString());
        // 200 ms in, the shown value is only part of the way up.
        assertTrue(counting > 0 && counting < 87.66f);
        Player.idle(1500);
        // 37 seconds give 87.666..., shown as 87.66
        assertEquals("87.66", score.tvScore.getText().toString());
        assertEquals("TWO DIGITS\nADDITION", Player.text(score, R.id.tvScoreText));
    }

    @Test
    public void fiveBestScoresStayInOrderAndTheSixthDropsOff() {
        SharedPreferences.Editor editor = scores().edit();
        float[] earlier = {95f, 90f, 85f, 80f, 75f};
        for (int i = 0; i < 5; i++) {
            // Slots 0 to 4 hold the best five, highest first.
            editor.putFloat("2DigADD" + i, earlier[i]);
        }
        editor.apply();
        // This round costs 30 of 300 seconds, a score of 90.
        Player.playRound(3);
        // The new 90 goes in beside the earlier 90, the scores below move down one slot and 75
        // drops off.
        float[] expected = {95f, 90f, 90f, 85f, 80f};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], scores().getFloat("2DigADD" + i, -1f), 0f);
        }
    }

    @Test
    public void zeroScoreCannotBeSubmittedNorKept() {
        PlayActivity play = Player.startRound(0, 2).get();
        for (int i = 0; i < 10; i++) {
            // Skipping all ten questions charges 300 seconds, a score of 0.
            Player.press(play, "skip", "skip");
        }
        ScoreActivity score = Player.open(ScoreActivity.class).get();
        assertEquals(View.GONE, score.rlSubmit.getVisibility());
        // Slot 0 reads 0, not the -1 default passed here.
        assertEquals(0f, scores().getFloat("2DigADD0", -1f), 0f);
    }

    @Test
    public void submittedEntryIsPushedAndAloneTakesRankOne() {
        ScoreActivity score = submittedRound(3);
        final List<ScoreFirebaseObj> entries = new ArrayList<>();
        // A single-value read of everything under ranklist/add2; it is delivered only once the
        // main looper runs, hence the idle below.
        FirebaseDatabase.getInstance().getReference().child("ranklist/add2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot entry : snapshot.getChildren()) {
                    entries.add(entry.getValue(ScoreFirebaseObj.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        Player.idle(0);
        assertEquals(1, entries.size());
        ScoreFirebaseObj entry = entries.get(0);
        assertEquals(Player.EMAIL, entry.email);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), entry.id);
        assertEquals(Player.NAME, entry.name);
        // Stored unranked as -1, with the score in the float's string form.
        assertEquals("-1", entry.rank);
        assertEquals("90.0", entry.score);
        // With no other entries, the new score takes rank 1.
        assertEquals("Congratulations! You achieved rank 1", score.tvCongrats.getText().toString());
        assertEquals(View.VISIBLE, score.rlViewGR.getVisibility());
        assertEquals(View.GONE, score.rlSubmit.getVisibility());
    }

    @Test
    public void tieTakesTheRankOfTheEntryItMatches() {
        // Ranks 1 to 3 hold 95, 90 and 80, so the round's 90 ties rank 2 and takes it.
        putRanked("95.0", "90.0", "80.0");
        assertEquals("Congratulations! You achieved rank 2", submittedRound(3).tvCongrats.getText().toString());
    }

    @Test
    public void beatingNoneComesAfterTheLastRank() {
        // Ranks 1 and 2 are both above 90, so the round comes after them at rank 3.
        putRanked("99.0", "95.0");
        assertEquals("Congratulations! You achieved rank 3", submittedRound(3).tvCongrats.getText().toString());
    }

    @Test
    public void beatingNoneOfAHundredShowsNoRank() {
        // A hundred ranked entries that all beat 90: no rank is shown and the view-global-rank row
        // stays hidden.
        String[] hundred = new String[100];
        java.util.Arrays.fill(hundred, "99.0");
        putRanked(hundred);
        ScoreActivity score = submittedRound(3);
        assertEquals(View.GONE, score.tvCongrats.getVisibility());
        assertEquals(View.GONE, score.rlViewGR.getVisibility());
    }
}
