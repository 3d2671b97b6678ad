package com.ralvolin.square.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view for recycled rows: a bitmap recycled under it is not drawn. */
public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Log.w("RecycleImageView", "recycled bitmap not drawn", e);
        }
    }
}
