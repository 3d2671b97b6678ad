package com.ralvolin.square.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvolin.square.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;

public class RuisUtils {

    /** The text of the forum's message page, or null when the page is no message. */
    public static String getErrorTextPC(String html) {
        Element message = Jsoup.parse(html).selectFirst("#messagetext p");
        return message == null ? null : message.text();
    }

    /** Loads the avatar of uid ("s", "m" or "b" for its size) while the screen and view live. */
    public static void loadMyAvatar(WeakReference<Activity> activity, String uid, WeakReference<? extends ImageView> image, String size) {
        Activity act = activity.get();
        ImageView view = image.get();
        if (act == null || view == null || act.isFinishing()) return;
        String name = "s".equals(size) ? "small" : "m".equals(size) ? "middle" : "big";
        Glide.with(act).load(UrlUtils.getAvatarUrl(uid, name)).placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(view);
    }
}
