/*
 * A focusable popup that wraps one ListView. setData replaces the adapter with plain text rows
 * built from each item's toString. A tap forwards the row position and view to whatever listener
 * setListener last stored.
 */
package com.ralvolin.square.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list of items; a tap tells the listener its position. */
public class MySpinner<T> extends PopupWindow {
    private final ListView listView;
    private OnItemSelectListener listener;

    public MySpinner(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setFocusable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is read at tap time, so a later setListener takes effect and taps made
            // before any listener is set are ignored.
            if (listener != null) listener.onItemSelect(position, view);
        });
    }

    public void setData(List<T> data) {
        // A new adapter is made on each call, so the list shows only the latest data.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, data));
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, View view);
    }
}
