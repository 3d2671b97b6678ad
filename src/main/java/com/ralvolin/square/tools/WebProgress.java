/*
 * A view that fills its whole bounds with one solid colour. setColor stores the colour in the
 * paint the view keeps and requests a redraw, and onDraw then paints a rectangle the full width
 * and height of the view.
 */
package com.ralvolin.square.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The web screens' bar under the toolbar, in the colour given. */
public class WebProgress extends View {
    private final Paint paint = new Paint();

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
