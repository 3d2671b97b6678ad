/*
 * Shows a list of PanDB.Rule entries as text tags using the item_tag layout and keeps one of them
 * highlighted through selectedPosition. A tap on a row first moves the selection, which rebinds
 * the old and new rows. Then OnTagClickListener receives the position and the rule. The list is
 * stored as given and read at bind and click time.
 */
package com.ralvolin.square.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.R;
import com.ralvolin.square.database.PanDB;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private List<PanDB.Rule> tags;
    private OnTagClickListener listener;
    private int selectedPosition = 0; // 默认选中位置为0

    public TagAdapter(List<PanDB.Rule> tags, OnTagClickListener listener) {
        this.tags = tags;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // Rows are bound selected only when their position equals selectedPosition. All others are
        // bound unselected, which resets recycled views.
        holder.bind(tags.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    // 设置选中位置
    public void setSelectedPosition(int position) {
        // The old and new rows are both rebound so the highlight moves. The same position twice
        // just refreshes one row, and nothing checks that the position is in range.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagTextView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagTextView = itemView.findViewById(R.id.tagTextView);

            // Taps while the row has no adapter position are ignored. Otherwise the selection
            // updates before the listener is told.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setSelectedPosition(position); // 更新选中位置
                    if (listener != null) {
                        listener.onTagClick(position, tags.get(position)); // 调用点击监听器
                    }
                }
            });
        }

        public void bind(PanDB.Rule tag, boolean isSelected) {
            tagTextView.setText(tag.name);
            tagTextView.setSelected(isSelected); // 设置选中状态
        }
    }

    // 定义点击监听器接口
    public interface OnTagClickListener {
        void onTagClick(int position, PanDB.Rule tag);
    }
}
