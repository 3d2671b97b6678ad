/*
 * Exercises the SQLite helper classes directly against the application context. Each block inserts
 * rows, including a second insert with an id that already exists, and reads them back through the
 * helpers' cursors. The expected lists pin down four things: a duplicate id adds no row, the order
 * each query returns, what update returns for a present and an absent id, and what delete returns
 * for a present and an absent id.
 */
package com.ralvolin.square.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Drains the cursor into a list holding one column and then closes it, so query results can be
     * compared with List.of. getColumnIndexOrThrow makes a wrong column name fail loudly.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> out = new ArrayList<>();
        while (cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return out;
    }

    @Test
    public void helpersStoreQueryUpdateAndDeleteRows() {
        DatabaseBanner banner = new DatabaseBanner(context);
        banner.insertURL("9", "[]", "https://a.example", "1");
        banner.insertURL("10", "[]", "https://b.example", "1");
        // This second insert with id 9 must not add a row, since the next query returns only two
        // ids.
        banner.insertURL("9", "dup", "https://c.example", "1");
        // The expected order is 10 then 9, which is the reverse of the order of insertion.
        assertEquals(List.of("10", "9"), column(banner.queryUrlData(), "id"));
        // Update returns the number of rows changed: 1 for an existing id, and 0 for the unknown
        // id 11.
        assertEquals(1, banner.updateUrlDataById("9", "new", "https://d.example"));
        assertEquals(0, banner.updateUrlDataById("11", "new", "https://d.example"));
        assertEquals(List.of("https://d.example"), column(banner.queryUrlDataById("9"), "url"));
        banner.deleteUrlDataById("9");
        assertEquals(List.of("10"), column(banner.queryUrlData(), "id"));

        EditorHelper editor = new EditorHelper(context);
        editor.insertEditorText("draft text", "d1");
        assertEquals(List.of("d1"), column(editor.queryEditorText(), "id"));
        assertEquals(List.of("draft text"), column(editor.queryEditorText(), "value"));
        editor.deleteEditorText("d1");
        assertEquals(List.of(), column(editor.queryEditorText(), "id"));

        WxappDBHelper wxapp = new WxappDBHelper(context);
        wxapp.insertWxapp("b", "wx2");
        wxapp.insertWxapp("a", "wx1");
        wxapp.insertWxapp("a", "wx3");
        // Only wx1 and wx2 come back, so the duplicate id a with wx3 was not stored. Row a comes
        // first although it was inserted after row b.
        assertEquals(List.of("wx1", "wx2"), column(wxapp.queryWxappData(), "wxid"));
        assertEquals(List.of("wx1"), column(wxapp.queryWxappDataById("a"), "wxid"));
        wxapp.deleteWxappDataById("a");
        assertEquals(List.of("b"), column(wxapp.queryWxappData(), "id"));

        RemindbaseHelper remind = new RemindbaseHelper(context);
        remind.insertRemindNum("1009", "1");
        remind.insertRemindNum("10010", "1");
        // Here the rows come back in insertion order, 1009 then 10010.
        assertEquals(List.of("1009", "10010"), column(remind.queryRemindNum(), "id"));
        remind.delRemindNumByIdById("1009");
        assertEquals(0, remind.queryRemindNumById("1009").getCount());
    }

    @Test
    public void panDbKeepsRulesSortedAndUnique() {
        PanDB db = new PanDB(context);
        db.insertPdb("b", "site", "乙", "https://so.example/b", "cat", "p", "d", 2, "n");
        db.insertPdb("a", "site", "甲", "https://so.example/a", "cat", "p", "d", 1, "n");
        // This is a third insert with id a, so two rules should remain. Rule a, with name 甲 and
        // number 1, is expected before rule b, with name 乙 and number 2.
        db.insertPdb("a", "site", "重复", "https://so.example/x", "cat", "p", "d", 0, "n");
        List<PanDB.Rule> rules = db.queryAllRules();
        assertEquals(2, rules.size());
        assertEquals("甲", rules.get(0).getName());
        assertEquals("乙", rules.get(1).getName());
        assertEquals("https://so.example/b", db.queryRuleById("b").getSourl());
        // An unknown id gives null, not an empty Rule.
        assertNull(db.queryRuleById("c"));
        // deleteRuleById reports the number of rows removed, so repeating the delete returns 0.
        assertEquals(1, db.deleteRuleById("a"));
        assertEquals(0, db.deleteRuleById("a"));
        assertEquals(1, db.queryAllRules().size());
    }
}
