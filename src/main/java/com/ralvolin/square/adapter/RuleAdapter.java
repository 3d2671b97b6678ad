/*
 * Shows stored PanDB rules by name in a RecyclerView, each with a delete button that removes the
 * rule from the database and from the list. updateData swaps the list contents in place and
 * redraws every row.
 */
package com.ralvolin.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.database.PanDB;

import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder> {
    private Context context;
    private List<PanDB.Rule> ruleList;
    private PanDB panDB;

    /**
     * The list is kept by reference, so removals and updateData change the caller's list as well.
     */
    public RuleAdapter(Context context, List<PanDB.Rule> ruleList) {
        this.context = context;
        this.ruleList = ruleList;
        panDB = new PanDB(context);
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rule, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        PanDB.Rule rule = ruleList.get(position);
        holder.tvName.setText(rule.name);
        // position is the one captured at bind time; the database row goes first, then the list
        // entry and the removal animation.
        holder.btnDelete.setOnClickListener(v -> {
            panDB.deleteRuleById(rule.id);
            ruleList.remove(position);
            notifyItemRemoved(position);
            // Rebinding the following rows gives their delete listeners fresh positions, so a
            // later delete does not remove the wrong item.
            notifyItemRangeChanged(position, ruleList.size());
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, though updateData and delete still need a non-null list.
        return ruleList == null ? 0 : ruleList.size();
    }

    /**
     * Clearing first means passing the adapter's own list as newData leaves it empty.
     */
    public void updateData(List<PanDB.Rule> newData) {
        ruleList.clear();
        ruleList.addAll(newData);
        notifyDataSetChanged();
    }

    static class RuleViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        Button btnDelete;

        public RuleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
