/*
 * A DividerItemDecoration for RecyclerView lists that adds no behaviour of its own; the
 * orientation is passed straight to the parent class.
 */
package com.ralvolin.square.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** The lists' divider line. */
public class MyListDivider extends DividerItemDecoration {

    public MyListDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
