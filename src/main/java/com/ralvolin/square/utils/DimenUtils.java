/*
 * Converts density-independent pixels to pixels, and reads the screen width from the system
 * display metrics.
 */
package com.ralvolin.square.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {
    public static int dip2px(Context context, float dp) {
        return dip2px(context.getResources(), dp);
    }

    public static int dip2px(Resources resources, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
