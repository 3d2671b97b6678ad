/*
 * Shows a list of PanDB.Rule entries as text tags and keeps one of them highlighted. The
 * highlighted index lives in selectedPosition. onBindViewHolder compares each row against it. A
 * tap on a row first moves the selection with setSelectedPosition, which rebinds the old and new
 * rows, and then passes the position and rule to OnSecTagClickListener. The list is stored as
 * given, so it is read at bind and click time.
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

public class SecondaryTagAdapter extends RecyclerView.Adapter<SecondaryTagAdapter.SecondaryTagViewHolder> {

    private List<PanDB.Rule> tags;
    private OnSecTagClickListener seclistener;
    private int selectedPosition = 0; // 默认选中位置为0

    public SecondaryTagAdapter(List<PanDB.Rule> tags, OnSecTagClickListener listener) {
        this.tags = tags;
        this.seclistener = listener;
    }

    @NonNull
    @Override
    public SecondaryTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sectag, parent, false);
        return new SecondaryTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SecondaryTagViewHolder holder, int position) {
        // Only the row whose position equals selectedPosition is bound as selected. Every other
        // row is bound unselected, which also clears a highlight left on a recycled view.
        holder.bind(tags.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    // 设置选中位置
    public void setSelectedPosition(int position) {
        // Both the old and the new row are refreshed so one loses its highlight and the other
        // gains it. Picking the row that is already selected refreshes it twice with no visible
        // change. The position is not range-checked here.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    class SecondaryTagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagTextView;

        public SecondaryTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagTextView = itemView.findViewById(R.id.tagTextView);

            // The selection moves before the listener runs, so the listener sees the new row
            // already marked. Taps that arrive while getAdapterPosition returns NO_POSITION (row
            // being laid out or removed) do nothing.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setSelectedPosition(position); // 更新选中位置
                    if (seclistener != null) {
                        seclistener.onSecTagClick(position, tags.get(position)); // 调用点击监听器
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
    public interface OnSecTagClickListener {
        void onSecTagClick(int position, PanDB.Rule tag);
    }
}
