/*
 * Checks RankActivity, reached from ScoreActivity's view-global-rank button. After a round is
 * submitted, the list reads the entries under ranklist/add2 and shows only the ranked ones, sorted
 * by rank, with the player's own row in its own colour, and hides the loading view. When there is
 * no active network it shows a toast and finishes instead.
 */
package com.fenvatia.tc.turbocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsRankedEntriesInOrderWithTheOwnRowMarked() {
        // Ten answers at 3 seconds each cost 30 of 300 seconds, a score of 90 in the add2 mode.
        ScoreActivity score = Player.playRound(3);
        // Ranked by the game's server: the player's earlier entry, two others, one not yet ranked
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Pushed out of rank order; rank -1 marks an entry that is not ranked yet.
        String[][] entries = {{"uid2", "Bob", "2", "95.0"}, {uid, Player.NAME, "3", "85.0"}, {"uid1", "Cy", "1", "99.0"}, {"uid4", "Dan", "-1", "50.0"}};
        for (String[] entry : entries) {
            FirebaseDatabase.getInstance().getReference().child("ranklist/add2").push()
                    .setValue(new ScoreFirebaseObj("x@example.com", entry[0], entry[1], entry[2], entry[3]));
        }
        // Submitting adds the player's new entry with rank -1, so it too is left out of the list.
        score.btnSubmit.performClick();
        Player.idle(0);
        score.btnViewGR.performClick();
        RankActivity rank = Player.open(RankActivity.class).get();
        // Gives the database read time to deliver before the rows are counted.
        Player.idle(100);
        assertEquals("TWO DIGITS\nADDITION", Player.text(rank, R.id.tvScoreText));
        RecyclerView list = rank.findViewById(R.id.rvRank);
        // Both rank -1 entries are left out, which leaves three rows.
        assertEquals(3, list.getChildCount());
        String[][] expected = {{"1", "Cy", "99.0"}, {"2", "Bob", "95.0"}, {"3", Player.NAME, "85.0"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], cell(row, R.id.tvRank));
            assertEquals(expected[i][1], cell(row, R.id.tvName));
            assertEquals(expected[i][2], cell(row, R.id.tvScore));
            // Only the row whose id is the player's uid, third here, uses colorPrimary.
            int color = ContextCompat.getColor(rank, i == 2 ? R.color.colorPrimary : R.color.colorPrimaryDark);
            assertEquals(color, ((ColorDrawable) row.findViewById(R.id.rlParent).getBackground()).getColor());
        }
        assertEquals(View.GONE, rank.llLoading.getVisibility());
    }

    @Test
    public void withoutNetworkTheListCloses() {
        ScoreActivity score = ScoreActivityTest.submittedRound(3);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        score.btnViewGR.performClick();
        RankActivity rank = Player.open(RankActivity.class).get();
        assertEquals("No internet connection, Please try again", ShadowToast.getTextOfLatestToast());
        // RankActivity still opens, shows the toast, then finishes itself.
        assertTrue(rank.isFinishing());
    }
}
