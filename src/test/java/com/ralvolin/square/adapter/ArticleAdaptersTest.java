/*
 * Checks how the article adapters and the simple-list adapter bind rows. Each adapter is mounted
 * in a RecyclerView on a plain activity, and the laid-out views are read through TestSupport.row.
 * Rows come from ArticleListData values whose title and intro hold the text the adapters parse:
 * tags inside the intro, and a bracketed prefix or score in the title. Two tests rebind a changed
 * list to prove that styling from an earlier bind is reset, and one taps a row after its data has
 * gone.
 */
package com.ralvolin.square.adapter;

import static com.ralvolin.square.TestSupport.nextStarted;
import static com.ralvolin.square.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.AboutActivity;
import com.ralvolin.square.R;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.model.ListType;
import com.ralvolin.square.model.SimpleListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Any activity can serve as the context here; AboutActivity simply provides a themed host
        // for inflating rows.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * The other constructor arguments are fixed, so each test's rows differ only in title and
     * intro.
     */
    private static ArticleListData article(String title, String intro) {
        return new ArticleListData("normal", title, "", "forum.php?mod=viewthread&tid=1", "alice", "", "无",
                "2024-05-01", "1", "0", 0xff050505, intro, "");
    }

    /**
     * A layout manager is required, because without one the RecyclerView lays out no children and
     * row() would find nothing.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gameRowsShowTheTagsThatTheIntroHolds() {
        // The first intro must yield exactly two tags, RPG and 动作, and leave slots three and four
        // blank. The second intro must yield none, so its first slot stays empty.
        List<ArticleListData> games = Arrays.asList(article("赛车", "FC vigameRPG；动作vigame"), article("塔防", "FC 只有一个vigame"));
        // Both adapters go through the same assertions, so they must parse the intro the same way.
        for (BaseAdapter adapter : new BaseAdapter[]{new SelectedListAdapter(activity, games, 0), new AiListAdapter(activity, games, 0)}) {
            RecyclerView list = list(adapter);
            View first = row(list, 0);
            assertEquals("RPG", text(first, R.id.type_one));
            assertEquals("动作", text(first, R.id.type_two));
            assertEquals("", text(first, R.id.type_three));
            assertEquals("", text(first, R.id.type_four));
            assertEquals("", text(row(list, 1), R.id.type_one));
        }
    }

    @Test
    public void projectTitleWithTheHashAfterTheBracketIsCutAfterTheBracket() {
        // The title has a hash after the closing bracket. The expected text keeps "Logo#1", so
        // only the bracketed prefix may be cut, not everything up to the hash.
        RecyclerView list = list(new SelectedListAdapter(activity, Arrays.asList(article("[活动]Logo#1 进行中", "")), 0));
        assertEquals("Logo#1 进行中", text(row(list, 0), R.id.article_title));
    }

    @Test
    public void aReboundRowWithoutAScoreShowsNone() {
        List<ArticleListData> data = new ArrayList<>(Arrays.asList(article("[9.2]赛车", "")));
        RecyclerView list = list(new AiListAdapter(activity, data, 0));
        assertEquals("9.2", text(row(list, 0), R.id.tv_score));
        // The row is rebound with a title that has no bracketed score. It must then show an empty
        // score instead of keeping 9.2 from the recycled view.
        data.set(0, article("塔防", ""));
        list.getAdapter().notifyDataSetChanged();
        assertEquals("", text(row(list, 0), R.id.tv_score));
    }

    @Test
    public void aReboundPlainKeyLosesTheGoldStyle() {
        // The first key is drawn in gold. After rebinding with a plain key, the row must return to
        // black at 16sp, so the adapter has to reset both colour and size, not only set them in
        // the special case.
        List<SimpleListData> data = new ArrayList<>(Arrays.asList(new SimpleListData("黄金券", "", "")));
        RecyclerView list = list(new SimpleListAdapter(ListType.SEARCH, activity, data));
        TextView key = row(list, 0).findViewById(R.id.key);
        assertEquals(0xffffc107, key.getCurrentTextColor());
        data.set(0, new SimpleListData("普通", "", ""));
        list.getAdapter().notifyDataSetChanged();
        key = row(list, 0).findViewById(R.id.key);
        assertEquals(ContextCompat.getColor(activity, R.color.colorblack), key.getCurrentTextColor());
        // applyDimension converts 16sp to pixels for this display, so the value can be compared
        // with getTextSize, which is in pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, activity.getResources().getDisplayMetrics()),
                key.getTextSize(), 0.01f);
    }

    @Test
    public void aTapWhileTheListChangesOpensNothing() {
        List<SimpleListData> data = new ArrayList<>(Arrays.asList(new SimpleListData("帖子", "alice", "forum.php?mod=viewthread&tid=1")));
        RecyclerView list = list(new SimpleListAdapter(ListType.SEARCH, activity, data));
        // The button is captured before the data is cleared, so the click reaches a holder whose
        // position no longer exists. The assertion requires that nothing is started.
        View button = row(list, 0).findViewById(R.id.main_item_btn_item);
        data.clear();
        list.getAdapter().notifyDataSetChanged();
        button.performClick();
        assertNull(nextStarted(activity));
    }
}
