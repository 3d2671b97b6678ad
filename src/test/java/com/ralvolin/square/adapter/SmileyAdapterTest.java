/*
 * Loads two smiley images through SmileyAdapter and checks two things: each row ends up showing
 * exactly the bitmap fetched from its own URL, and a tap reports the row's position. Image loading
 * finishes off the main thread, so the test polls: it idles the main looper in a loop until both
 * ImageViews hold a BitmapDrawable, or until the deadline fails it.
 */
package com.ralvolin.square.adapter;

import static com.ralvolin.square.TestSupport.row;
import static com.ralvolin.square.TestSupport.startServers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.AboutActivity;
import com.ralvolin.square.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmileyAdapterTest {
    /**
     * This is the base path for the smiley files; the two rows append 1.png and 2.png.
     */
    private static final String SMILEYS = "https://bbs.forum.example/static/image/smiley/";

    @Test
    public void rowsShowTheFetchedImagesAndTellTheTappedPosition() throws Exception {
        startServers();
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Android creates the providers that the manifest declares when the app starts; Robolectric does not.
        ProviderInfo provider = activity.getPackageManager().resolveContentProvider("com.ralvolin.square.com.squareup.picasso", 0);
        // A missing authority fails here with a readable message, instead of a null dereference on
        // the next line.
        assertNotNull("PicassoProvider is not declared in the manifest", provider);
        Robolectric.setupContentProvider(PicassoProvider.class, provider.authority);

        List<Integer> taps = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SmileyAdapter(activity, (v, position) -> taps.add(position),
                Arrays.asList(Pair.create(SMILEYS + "1.png", ":)"), Pair.create(SMILEYS + "2.png", ":("))));
        ImageView first = row(list, 0).findViewById(R.id.smiley);
        ImageView second = row(list, 1).findViewById(R.id.smiley);
        // The deadline is fifteen seconds. Each pass idles the main looper so that finished loads
        // can be delivered to the views, then sleeps briefly so the loader threads can make
        // progress.
        long end = System.currentTimeMillis() + 15000;
        while (!(first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable)) {
            if (System.currentTimeMillis() > end) fail("the smileys did not show");
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // sameAs compares size and pixels, so this proves each row shows its own image and not the
        // other row's.
        assertTrue(shown(SMILEYS + "1.png").sameAs(((BitmapDrawable) first.getDrawable()).getBitmap()));
        assertTrue(shown(SMILEYS + "2.png").sameAs(((BitmapDrawable) second.getDrawable()).getBitmap()));

        // The rows are clicked in reverse order, so the expected list [1, 0] shows that positions
        // come from the tapped row and not from the order of calls.
        second.performClick();
        first.performClick();
        assertEquals(Arrays.asList(1, 0), taps);
    }

    /** The image as the stand-in serves it. */
    private static Bitmap shown(String url) throws Exception {
        // The image is fetched straight from the URL, outside the adapter, so the comparison does
        // not depend on the code under test. try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
