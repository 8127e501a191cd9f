/*
 * Runs one ten-question timed arithmetic round. onCreate reads the operation and digit count from
 * the launching intent, sizes the keypad and calls tick. tick either builds the next question with
 * a fresh 30-second CountDownTimer or, after the tenth, computes the score. btnClicked feeds
 * digit, delete and skip keys into inp and calls tick as soon as inp equals currAns. Seconds for
 * each question go into tm at index qnNo-1. The lifecycle callbacks and ad listener callbacks
 * check finished, so the move to ScoreActivity waits until the activity can show it.
 */
package com.fenvatia.tc.turbocalc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class PlayActivity extends AppCompatActivity {

    Intent intent;
    /**
     * operation picks the operator and the opSymb index: 0 add, 1 subtract, 2 multiply, 3 divide.
     * digits is the operand length, qnNo is the 1-based number of the question on screen, and
     * timeTaken is its elapsed whole seconds.
     */
    int operation,digits,timeTaken,qnNo,qa,qb;
    /**
     * inp is the number typed so far and currAns the expected answer; both are long because a
     * product of two five-digit operands exceeds the int range.
     */
    long inp,currAns;
    /**
     * Seconds charged to each of the ten questions; a skipped or timed-out question is charged the
     * full 30.
     */
    int[] tm = new int[10];
    float finalScore;
    Button btnSkip;
    RelativeLayout rlRetry;
    LinearLayout llKeysParent,llLoading;
    TextView tvEqSymb,tvQnNo,tvTime,tvQuestion,tvAnswer;
    CountDownTimer timer;
    Random rn = new Random();
    /**
     * finished marks a completed round still waiting to open the score screen. activityVisible is
     * kept by the lifecycle callbacks. skipEnabled is true after the first of the two skip
     * presses.
     */
    boolean finished = false,activityVisible,skipEnabled;
    String opSymb[] = {"+","-","*","/"},playMode;

    /**
     * Asks for confirmation before leaving; on Yes the running timer is cancelled first, so its
     * onFinish cannot call tick on a round that has been left.
     */
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure to exit current play? ");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timer.cancel();
                PlayActivity.super.onBackPressed();
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        loadInterstitialAd();
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Request for Ads
        adView.loadAd(adRequest);

        intent = new Intent(PlayActivity.this,ScoreActivity.class);
        activityVisible = true;
        finished = false;

        // recieve intent
        operation = getIntent().getIntExtra("operation",0);
        digits = getIntent().getIntExtra("digits",0);

        btnSkip = (Button) findViewById(R.id.btnSkip);
        rlRetry = (RelativeLayout) findViewById(R.id.rlRetry);
        rlRetry.setVisibility(View.GONE);

        tvEqSymb = (TextView) findViewById(R.id.tvEqSymb);
        tvQnNo = (TextView) findViewById(R.id.tvQnNo);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);

        llKeysParent = (LinearLayout) findViewById(R.id.llKeysParent);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        llLoading.setVisibility(View.GONE);

        // handle dimensions
        float qnMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llKeysParent.getLayoutParams();

        // Picks the keypad's bottom margin from the screen height in dp: below 400 gives 42, below
        // 720 gives 60, otherwise 100. For example, a 640 dp screen gets 60 dp, which is converted
        // back to pixels below.
        if(GeneralMethods.pixelsToDp(GeneralMethods.screenHeight, getApplicationContext()) < 400) {
            qnMargin =  42f;
        }
        else if(GeneralMethods.pixelsToDp(GeneralMethods.screenHeight, getApplicationContext()) < 720) {
            qnMargin =  60f;
        }
        else {
            qnMargin =  100f;
        }

        layoutParams.setMargins(layoutParams.leftMargin,layoutParams.topMargin,layoutParams.rightMargin, (int) GeneralMethods.dpToPixel(qnMargin,getApplicationContext()));

        llKeysParent.setLayoutParams(layoutParams);

        // Starting at zero lets tick advance to question 1.
        qnNo = 0;
        tick();
    }

    // Skip or key pressed
    public void btnClicked(View v) {
        // Each key's tag names its action: "skip", "del", or a single digit that is parsed below.
        String tag = v.getTag().toString();
        if(!tag.equals("skip")) {
            if(skipEnabled) { // Disarm skip on any other key
                skipEnabled = false;
                btnSkip.setAlpha(0.5f);
            }
        }
        if(tag.equals("skip")) {
            if(!skipEnabled) { // Enbale skip
                skipEnabled = true;
                btnSkip.setAlpha(1f);
            }
            else { // Use skip
                // On the second press the current question is charged 30 seconds. The timer is
                // cancelled before tick, so its onFinish cannot fire for a question that has
                // already moved on.
                tm[qnNo-1] = 30;
                timer.cancel();
                tick();
            }

        }
        else if(tag.equals("del")) {
            // Drops the last digit, e.g. 478 becomes 47; at 0 nothing changes.
            if(inp > 0) {
                inp/=10;
                tvAnswer.setText(String.valueOf(inp));
            }
        }
        else {
            // Overflow: a product of two numbers of `digits` digits may have 2*digits digits.
            if(inp < (long)Math.pow(10,operation == 2 ? 2*digits-1 : digits+1)) {
                // The bound caps the length of inp. For multiplication with digits 3, inp must be
                // below 10^5 before a digit is added, so at most six digits can be typed. For
                // other operations with digits 3 the cap is 10^4, allowing five.
                inp = inp*10 + Integer.parseInt(tag);
                tvAnswer.setText(String.valueOf(inp));
                // The answer is accepted the moment the typed value matches, with no enter key;
                // the recorded time is the last whole-second count set by onTick.
                if(inp == currAns) {
                    tm[qnNo-1] = timeTaken;
                    timer.cancel();
                    tick();
                }
            }
        }
    }

    @Override // handling state of activity
    public void onResume() {
        super.onResume();
        activityVisible = true;
        // Covers a round that ended while the activity was hidden, when tick left finished set
        // without moving on.
        if(finished) {
            gotoScoreActivity();
        }
    }

    @Override // handling state of activity
    public void onStart() {
        super.onStart();
        activityVisible = true;

        // Same deferred hand-off as onResume, for a return that passes through onStart.
        if(finished) {
            gotoScoreActivity();
        }
    }

    @Override // handling state of activity
    public void onStop() {
        super.onStop();
        // With the flag cleared, tick leaves finished set instead of starting ScoreActivity while
        // the activity is not shown.
        activityVisible = false;
    }

    @Override // handling state of activity
    public void onPause() {
        super.onPause();
        activityVisible = false;
    }

    // main function for handling play
    public void tick() {
        if(qnNo == 10) { // end game
            int sum=0;
            for(int i=0;i<10;i++) sum+= tm[i];
            // Example: if all ten questions took 6 seconds, sum is 60 and the score is (300 - 60)
            // / 300 * 100 = 80; ten skips or timeouts give 0.
            finalScore = (300f - sum) / 300f * 100f;
            // finished is set before the visibility check so that a hidden activity can still move
            // on later from onStart, onResume or an ad callback.
            finished = true;
            if(activityVisible) {
                gotoScoreActivity();
            }
        }
        else { // new q
            // Each new question clears any armed skip, then resets the elapsed count and the typed
            // answer.
            skipEnabled = false;
            btnSkip.setAlpha(0.5f);
            animateText();
            timeTaken = 0;
            qnNo++;
            tvQnNo.setText(String.valueOf(qnNo)+"/10");
            inp = 0;
            tvAnswer.setText("0");
            // low is the smallest number with digits digits, so nextInt(9*low)+low spans low to
            // 10*low-1; for digits 2 that is 10 to 99.
            int low = (int)Math.pow(10,(digits-1));

            // Prepare new question
            qa = rn.nextInt(9*low)+low;
            qb = rn.nextInt(9*low)+low;

            switch (operation) {
                case 0: currAns = qa+qb; break;
                // The larger operand is moved first so the difference is non-negative, since inp
                // can only hold non-negative values built from digits.
                case 1: if(qa < qb) { int temp = qa; qa = qb; qb = temp; } currAns = qa-qb; break;
                // The cast comes before multiplying, so the product is computed in long.
                case 2: currAns = (long)qa*qb; break;
                // Integer division keeps only the quotient, e.g. 57 / 23 gives 2; qb is at least
                // low, so it is not zero here.
                case 3: if(qa < qb) { int temp = qa; qa = qb; qb = temp; } currAns = qa/qb; break;
            }

            // display question
            tvQuestion.setText(String.valueOf(qa) + " " + opSymb[operation] + " " + String.valueOf(qb));
            // A 30-second countdown with one-second ticks; each tick stores the elapsed whole
            // seconds, e.g. 27 remaining gives timeTaken 3.
            timer = new CountDownTimer(30000,1000)
            {
                @Override
                public void onTick(long millisUntilFinished) {
                    long timeRemaining = millisUntilFinished / 1000;
                    tvTime.setText("Seconds remaining : " + timeRemaining);
                    timeTaken = 30 - (int) timeRemaining;
                }

                @Override
                public void onFinish() {
                    // Timing out charges the full 30 seconds and goes straight to the next
                    // question or to the end of the round.
                    tm[qnNo-1] = 30;
                    tick();
                }
            }.start();
        }
    }

    // animate new question text
    void animateText() {
        Animation animation = new AlphaAnimation(0f, 1); // fade in from invisible to visible
        animation.setDuration(300); // 300 ms fade
        tvQuestion.startAnimation(animation);
        tvAnswer.startAnimation(animation);
        tvQnNo.startAnimation(animation);
    }

    // Start score activity
    void gotoScoreActivity() {

        // Builds the texts passed on. For example, digits 3 with operation 2 gives scoreText
        // "THREE DIGITS\nMULTIPLICATION", spText "3DigMUL" and playMode "mul3".
        String scoreText,playerText = "SINGLE PLAYER",spText = digits+"Dig";

        if(digits == 2) scoreText  = "TWO DIGITS";
        else if(digits == 3) scoreText  = "THREE DIGITS";
        else if(digits == 4) scoreText  = "FOUR DIGITS";
        else if(digits == 5) scoreText  = "FIVE DIGITS";
        else scoreText = "";

        if(operation == 0) { scoreText += "\nADDITION"; spText += "ADD"; playMode ="add"; }
        else if(operation == 1) {  spText += "SUB"; scoreText += "\nSUBTRACTION"; playMode = "sub"; }
        else if(operation == 2) { spText += "MUL"; scoreText += "\nMULTIPLICATION"; playMode = "mul"; }
        else { scoreText += "\nDIVISION"; playMode = "div"; }

        playMode += String.valueOf(digits);

        Intent i = new Intent(PlayActivity.this, ScoreActivity.class);

        // pass info to score activity
        i.putExtra("spText",spText);
        i.putExtra("score",finalScore);
        i.putExtra("scoreText",scoreText);
        i.putExtra("playMode",playMode);
        i.putExtra("playerText",playerText);

        startActivity(i);
        // finish removes this activity, so back from the score screen does not return to a
        // completed round.
        finish();
    }

    // Ad listeners
    void loadInterstitialAd() {
        // Create the InterstitialAd
        InterstitialAdManager iam = new InterstitialAdManager();
        iam.createAd(getApplicationContext());

        // The outcome is kept in static flags on InterstitialAdManager. If the round has already
        // finished and not yet moved on, any load result also moves on to the score screen.
        InterstitialAdManager.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                InterstitialAdManager.isLoaded = true;
                // The isFinishing check skips the hand-off when finish has already been called,
                // e.g. after the score screen was opened from a lifecycle callback.
                if(finished && !isFinishing()) {
                    gotoScoreActivity();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                InterstitialAdManager.isFailed = true;
                if(finished && !isFinishing()) {
                    gotoScoreActivity();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application through the ad is recorded the same way as a failed
                // load.
                InterstitialAdManager.isFailed = true;
                if(finished && !isFinishing()) {
                    gotoScoreActivity();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
            @Override
            public void onAdClosed() {

            }

        });

    }


}
