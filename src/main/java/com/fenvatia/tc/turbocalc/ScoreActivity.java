/*
 * Shows a score screen. It reads the score and its labels from the launching Intent and saves the
 * score into a five-entry local high-score table. It animates the score once any interstitial ad
 * is out of the way, using the static ad state on InterstitialAdManager; startAllAnimations runs
 * either at once or from an ad listener callback. The submit button pushes the score under
 * "ranklist/<playMode>" in Firebase and then reads that node once to work out the rank the score
 * would take. When that rank is shown, a button opens RankActivity with the same playMode and
 * scoreText.
 */
package com.fenvatia.tc.turbocalc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ScoreActivity extends AppCompatActivity {
    CircularProgressBar circularProgressBar;
    LinearLayout llCheck;
    Button btnViewGR, btnSubmit;
    TextView tvScore, tvScoreText, tvPlayerText, tvCongrats;
    SharedPreferences sp;
    /**
     * spText is the key prefix for the local high-score table, and playMode picks the Firebase
     * ranklist node.
     */
    String spText, scoreText, playerText, playMode;
    InterstitialAd interstitialAd;
    RelativeLayout rlViewGR, rlSubmit;
    /**
     * Read from the "score" extra, defaulting to 50.0f when it is absent; it drives the progress
     * bar, the counter text, the local table and the submission.
     */
    float score;

    /**
     * Counts tvScore up from zero to score over 1500 ms, ticking every 50 ms. Each tick multiplies
     * the elapsed fraction by score and truncates to two decimals by scaling by 100, casting to
     * int and dividing. Example: score 87.456 with 750 ms left gives 0.5 × 87.456 = 43.728, which
     * scales to 4372.8, truncates to 4372 and shows 43.72.
     */
    void animateText(){
        new CountDownTimer(1500, 50) {
            public void onTick(long millisUntilFinished) {
                float f = (1500.0f - millisUntilFinished) /1500.0f;
                f = f * score * 100;
                f = (float) ((int)f);
                f = f/100.0f;
                tvScore.setText(String.valueOf(f));
            }
            // The last tick can land before 1500 ms, so the final value is set here with the same
            // truncation (87.456 shows as 87.45).
            public void onFinish() {
                tvScore.setText(String.valueOf((float) ((int) (score * 100))/100.0f));
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        sp = getSharedPreferences("hs", MODE_PRIVATE);
        spText = getIntent().getStringExtra("spText");
        scoreText = getIntent().getStringExtra("scoreText");
        playerText = getIntent().getStringExtra("playerText");
        playMode = getIntent().getStringExtra("playMode");
        score = getIntent().getFloatExtra("score",50.0f);

        tvScore = (TextView) findViewById(R.id.tvScore);
        llCheck = (LinearLayout) findViewById(R.id.llCheck);
        llCheck.setVisibility(View.GONE);
        btnViewGR = (Button) findViewById(R.id.btnViewGR);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        rlViewGR = (RelativeLayout) findViewById(R.id.rlViewGR);
        rlViewGR.setVisibility(View.GONE);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        tvScoreText = (TextView) findViewById(R.id.tvScoreText);
        tvPlayerText = (TextView) findViewById(R.id.tvPlayerText);
        tvCongrats = (TextView) findViewById(R.id.tvCongrats);
        tvCongrats.setVisibility(View.GONE);
        tvScoreText.setText(scoreText);
        tvPlayerText.setText(playerText);
        circularProgressBar = (CircularProgressBar) findViewById(R.id.cpScore);
        circularProgressBar.setColor(ContextCompat.getColor(this, R.color.white));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transp_white));
        circularProgressBar.setProgressBarWidth(40f);
        circularProgressBar.setBackgroundProgressBarWidth(35f);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // An ad that is loaded and not failed is shown now, and the animations wait for
        // onAdClosed. If loading failed or there is no ad, they start at once. If the ad is still
        // loading, nothing happens until onAdLoaded shows it.
        interstitialAd = InterstitialAdManager.interstitialAd;
        if(!InterstitialAdManager.isFailed && InterstitialAdManager.isLoaded && interstitialAd!=null)
        interstitialAd.show();
        else if(InterstitialAdManager.isFailed || interstitialAd==null)
            startAllAnimations();
        if(interstitialAd != null) {
            // onAdLeftApplication and onAdFailedToLoad also start the animations, so the score
            // still appears when the ad does not close normally.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    if(InterstitialAdManager.isLoaded)
                        startAllAnimations();
                }
                @Override
                public void onAdOpened() {

                }
                @Override
                public void onAdLeftApplication() {
                    startAllAnimations();
                }
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    startAllAnimations();
                }
                @Override
                public void onAdClicked() {

                }
            });
        }
        // Missing keys read as 0.0f, so a fresh table is five zeros.
        ArrayList<Float> top5Scores = new ArrayList<Float>();
        for(int i=0; i<5; i++)
            top5Scores.add(sp.getFloat(spText + String.valueOf(i), 0.0f));
        int pos = -1;
        // Inserts always go above the first lower entry, which keeps the table in descending
        // order. The strict < puts an equal score below the existing entries. Example:
        // [90,80,70,0,0] with score 75 gives pos 2.
        for(int i=0; i<5; i++){
            if(top5Scores.get(i)<score){
                pos = i;
                break;
            }
        }
        if(pos!=-1) {
            // The insert grows the list to six, and the write loop saves only the first five, so
            // the old last entry drops. Example: the table becomes [90,80,75,70,0].
            top5Scores.add(pos, (float)((int)(score * 100))/100.0f);
        }
        // When pos is -1, the list is unchanged and the same five values are rewritten.
        for(int i=0; i<5; i++) {
            sp.edit().putFloat(spText + String.valueOf(i), top5Scores.get(i)).apply();
        }
        // A zero score cannot be submitted, so the submit area is hidden.
        if(score == 0)
            rlSubmit.setVisibility(View.GONE);
        else
            rlSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSubmit.setVisibility(View.GONE);
                // Only positive scores are pushed; the else branch only makes sure the loading
                // view is hidden.
                if(score > 0.0f) {
                    llCheck.setVisibility(View.VISIBLE);
                    // The pushed entry carries rank "-1"; the ranks used below come from the
                    // entries read back from the server.
                    final ScoreFirebaseObj scoreFirebaseObj = new ScoreFirebaseObj(GeneralMethods.userEmail, GeneralMethods.userId,
                            GeneralMethods.userName,"-1", String.valueOf(score));
                    FirebaseDatabase.getInstance().getReference().child("ranklist/" + playMode).push().setValue(scoreFirebaseObj);
                    FirebaseDatabase.getInstance().getReference().child("ranklist/" + playMode).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Entries whose id equals the current userId are flagged true, marking
                            // the player's own rows.
                            List<RankItem> listRank = new ArrayList<>();
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                ScoreFirebaseObj sfo = ds.getValue(ScoreFirebaseObj.class);
                                RankItem rankItem;
                                if(sfo!=null) {
                                    if (GeneralMethods.userId.equals(sfo.id))
                                        rankItem = new RankItem(sfo.name, sfo.score, sfo.rank, true);
                                    else
                                        rankItem = new RankItem(sfo.name, sfo.score, sfo.rank, false);
                                    listRank.add(rankItem);
                                }
                            }
                            List<RankItem> listRankSorted = new ArrayList<>();
                            // Orders entries by their rank string. For each rank 1..n it collects
                            // the entries equal to it, so any rank outside 1..n, such as "-1", is
                            // left out. Example: ranks "2","1","-1" give n = 3 and a sorted list
                            // [1,2].
                            for(int i=1; i<=listRank.size(); i++){
                                for(int j=0; j<listRank.size(); j++){
                                    if(listRank.get(j).getRank().equals(String.valueOf(i)))
                                        listRankSorted.add(listRank.get(j));
                                }
                            }
                            int pos = -1;
                            // The first entry in rank order whose score is at or below the
                            // player's gives that entry's rank as pos. Example: rank 1 = 95, rank
                            // 2 = 80 and a player score of 85 give pos 2.
                            for(int i=0; i<listRankSorted.size(); i++){
                                if(Float.parseFloat(listRankSorted.get(i).getScore())<=score) {
                                    pos = Integer.parseInt(listRankSorted.get(i).rank);
                                    break;
                                }
                            }
                            // When no ranked score is lower, the player goes just after the last
                            // ranked entry, but only while that rank is under 100. If nothing is
                            // ranked and the node holds a single entry, rank 1 is assumed.
                            if(pos==-1 && listRankSorted.size()>0){
                                int lastPos = Integer.parseInt(listRankSorted.get(listRankSorted.size()-1).getRank());
                                if(lastPos<100)
                                    pos = lastPos+1;
                            }
                            else if(pos==-1 && listRank.size()==1)
                                pos = 1;
                            // Only ranks 1 to 100 are announced and unlock the ranking button.
                            if(pos>0 && pos<=100){
                                tvCongrats.setText("Congratulations! You achieved rank " + String.valueOf(pos));
                                tvCongrats.setVisibility(View.VISIBLE);
                                rlViewGR.setVisibility(View.VISIBLE);
                            }
                            else{
                                tvCongrats.setVisibility(View.GONE);
                                rlViewGR.setVisibility(View.GONE);
                            }
                            // The loading view is hidden on both the success and the cancel path.
                            llCheck.setVisibility(View.GONE);
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            llCheck.setVisibility(View.GONE);
                        }
                    });
                }else{
                    if(score == 0.0f)
                        llCheck.setVisibility(View.GONE);
                }
            }
        });
        btnViewGR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScoreActivity.this, RankActivity.class);
                intent.putExtra("playMode", playMode);
                intent.putExtra("scoreText", scoreText);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad outlives this screen, so it must not keep calling back into it.
        if(interstitialAd != null)
            interstitialAd.setAdListener(null);
    }
    void startAllAnimations(){
        circularProgressBar.setProgressWithAnimation(score, 1500);
        animateText();
        KonfettiView konfettiView = (KonfettiView) findViewById(R.id.viewKonfetti);
        konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.WHITE)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, GeneralMethods.screenWidth+50f, -50f, -50f)
                .streamFor(100, 5000L);
    }
}
