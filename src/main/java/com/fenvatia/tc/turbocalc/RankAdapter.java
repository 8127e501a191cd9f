/*
 * Binds RankItem entries to rank_item rows for the ranking RecyclerView. It shares the list it is
 * given, so the owner's changes appear after a notify call. onBindViewHolder fills the name, score
 * and rank text and colors each row by isMine.
 */
package com.fenvatia.tc.turbocalc;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private List<RankItem> rankItems;
    private Context context;

    public RankAdapter(Context context, List<RankItem> rankItems) {
        this.context = context;
        // The list is held by reference, not copied.
        this.rankItems = rankItems;
    }

    @Override
    public RankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RankAdapter.ViewHolder holder, int position) {
        // set the data in items
        holder.itemView.setTag(rankItems.get(position));
        RankItem rank = rankItems.get(position);
        holder.name.setText(rank.getName());
        holder.score.setText(rank.getScore());
        holder.rank.setText(rank.getRank());

        // "This is mine" change the background
        if(rank.isMine()) {
            holder.rlParent.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }
        else {
            holder.rlParent.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        }

    }

    // Return the size your dataset
    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so in-place refills by the owner are reflected.
        return rankItems.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,score,rank;
        public RelativeLayout rlParent;

        /**
         * The views are looked up once per holder and reused for every bind.
         */
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            score = (TextView) view.findViewById(R.id.tvScore);
            rank = (TextView) view.findViewById(R.id.tvRank);

            rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
        }
    }
}
