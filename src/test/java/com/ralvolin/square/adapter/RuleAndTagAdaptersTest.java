/*
 * Tests the rule list and the two tag strips against a PanDB that setUp fills with three rules.
 * Deleting through RuleAdapter must shrink both the visible list and the table. Tapping a tag must
 * move the single selection to the tapped row and report its position and rule to the listener.
 */
package com.ralvolin.square.adapter;

import static com.ralvolin.square.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvolin.square.AboutActivity;
import com.ralvolin.square.R;
import com.ralvolin.square.database.PanDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleAndTagAdaptersTest {
    private Activity activity;
    private PanDB db;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        db = new PanDB(activity);
        // The three rules have ids r0 to r2, names 规则0 to 规则2 and numeric argument 0 to 2, so
        // insertion order, ids and numbers all agree on one order.
        for (int i = 0; i < 3; i++) db.insertPdb("r" + i, "site", "规则" + i, "https://so.example/" + i, "cat", "p", "d", i, "n");
    }

    /**
     * A layout manager is required, or the RecyclerView lays out no rows for row() to read.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void ruleDeleteRemovesItFromTheDatabaseAndList() {
        List<PanDB.Rule> rules = db.queryAllRules();
        RecyclerView list = list(new RuleAdapter(activity, rules));
        assertEquals("规则0", text(list, 0, R.id.tvName));
        // Deleting the middle row shifts 规则2 up to position 1. The next delete at position 1
        // therefore removes r2, which leaves only r0 in the table.
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("规则2", text(list, 1, R.id.tvName));
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, db.queryAllRules().size());
        assertEquals("r0", db.queryAllRules().get(0).getId());
    }

    @Test
    public void tagsSelectOneAtATimeAndTellTheListener() {
        List<Object[]> taps = new ArrayList<>();
        // Each adapter gets its own query result, so the two strips do not share one backing list.
        RecyclerView tags = list(new TagAdapter(db.queryAllRules(), (position, rule) -> taps.add(new Object[]{position, rule.getId()})));
        RecyclerView secTags = list(new SecondaryTagAdapter(db.queryAllRules(), (position, rule) -> taps.add(new Object[]{position, rule.getId()})));
        for (RecyclerView list : new RecyclerView[]{tags, secTags}) {
            // Row 0 is selected before any tap.
            assertTrue(row(list, 0).findViewById(R.id.tagTextView).isSelected());
            assertFalse(row(list, 2).findViewById(R.id.tagTextView).isSelected());
            row(list, 2).performClick();
            assertFalse(row(list, 0).findViewById(R.id.tagTextView).isSelected());
            assertTrue(row(list, 2).findViewById(R.id.tagTextView).isSelected());
            assertEquals("规则2", text(list, 2, R.id.tagTextView));
        }
        // Each strip receives one tap, giving two events. The second event comes from the
        // secondary strip and carries position 2 and id r2.
        assertEquals(2, taps.size());
        assertEquals(2, taps.get(1)[0]);
        assertEquals("r2", taps.get(1)[1]);
    }
}
