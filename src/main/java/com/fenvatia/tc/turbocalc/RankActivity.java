/*
 * Shows the leaderboard for one play mode. onCreate checks connectivity, wires a RecyclerView to
 * RankAdapter over rankItemList, then reads ranklist/<playMode> from Firebase once. The callback
 * turns each child into a RankItem, flags the current user's entries, orders them by rank and
 * refreshes the adapter in place. A cancelled read shows a toast and closes the screen.
 */
package com.fenvatia.tc.turbocalc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends AppCompatActivity {

    TextView tvScoreText;
    LinearLayout llLoading;
    RecyclerView recyclerView;
    List<RankItem> rankItemList;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    GeneralMethods generalMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        generalMethods = new GeneralMethods();

        // Check for internet connection
        if (!generalMethods.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),"No internet connection, Please try again",Toast.LENGTH_LONG).show();
            finish();
        }

        tvScoreText = (TextView) findViewById(R.id.tvScoreText);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);

        // Prepare recycler view
        recyclerView = (RecyclerView) findViewById(R.id.rvRank);
        // Fixed size tells the RecyclerView that changes to its content do not alter its own
        // dimensions.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, so it is cleared and refilled below rather than
        // replaced.
        rankItemList = new ArrayList<>();

        mAdapter = new RankAdapter(RankActivity.this, rankItemList);
        recyclerView.setAdapter(mAdapter);

        // Recieve info from intent
        String scoreText = getIntent().getStringExtra("scoreText");
        String playMode = getIntent().getStringExtra("playMode");
        tvScoreText.setText(scoreText);

        // getting ranking from database
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        // If playMode is "add2", the path read is ranklist/add2.
        databaseReference = databaseReference.child("ranklist/"+playMode);

        // A single-value listener reads the data once and does not keep listening for later
        // changes.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<RankItem> item_list = new ArrayList<>();

                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    ScoreFirebaseObj sfo = ds.getValue(ScoreFirebaseObj.class);
                    // The stored id is compared with GeneralMethods.userId, so that value decides
                    // which rows are highlighted.
                    boolean isMine =  (GeneralMethods.userId.equals(sfo.id));
                    RankItem rankItem = new RankItem(sfo.name,sfo.score,sfo.rank,isMine);
                    item_list.add(rankItem);
                }

                rankItemList.clear();

                // sorting the items
                for(int i=1;i<=item_list.size();i++) {
                    for(int j=0;j<item_list.size();j++) {
                        if(item_list.get(j).getRank().equals(String.valueOf(i))) {
                            rankItemList.add(item_list.get(j));
                        }
                    }
                }

                // The adapter redraws from the refilled list and the loading overlay is hidden.
                mAdapter.notifyDataSetChanged();
                llLoading.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(),"Loading failed, Please try again",Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
