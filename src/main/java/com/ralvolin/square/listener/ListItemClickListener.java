/*
 * Callback for a tap on a list row, given the tapped view and its position.
 */
package com.ralvolin.square.listener;

import android.view.View;

public interface ListItemClickListener {
    void onListItemClick(View v, int position);
}
