/*
 * Shows a grid of smiley images from a list of string pairs. Each pair's first element is loaded
 * with Picasso as the image source. A tap on the image passes the ImageView and its adapter
 * position to the ListItemClickListener supplied at construction. The second element of each pair
 * is not read here.
 */
package com.ralvolin.square.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.listener.ListItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SmileyAdapter extends RecyclerView.Adapter<SmileyAdapter.SmileyViewHolder> {
    private List<Pair<String,String>> smileys = new ArrayList<>();
    private ListItemClickListener itemListener;
    private Context context;

    public SmileyAdapter(Context context, ListItemClickListener itemListener, List<Pair<String, String>> smileys) {
        this.smileys = smileys;
        this.itemListener = itemListener;
        this.context = context;
    }

    @Override
    public SmileyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmileyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smiley, parent, false));
     }

    @Override
    public void onBindViewHolder(SmileyViewHolder holder, int position) {
        holder.setSmiley(position);
    }

    @Override
    public int getItemCount() {
        return smileys.size();
    }

    class SmileyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        SmileyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.smiley);

            // itemListener is called without a null check, and the position may be NO_POSITION
            // during layout, so the listener must handle both.
            image.setOnClickListener(v -> {
                itemListener.onListItemClick(image, getAdapterPosition());
            });

        }

        private void setSmiley(int position) {
            // Picasso cancels any earlier request into the same ImageView, so a recycled holder
            // does not show the previous row's smiley once the new load finishes.
            Picasso.get().load(smileys.get(position).first).into(image);

        }
    }
}
