/*
 * Checks that DBHelper's insert and its raw executeSQL both write to table_message. It also checks
 * that query returns every row, while executeQuery binds its argument to filter them.
 */
package com.prirazo.jinjiangpark.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Messages stored in table_message. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor once it has been read.
        try (c) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndexOrThrow("message_content")) + " @ "
                        + c.getString(c.getColumnIndexOrThrow("time")));
            }
        }
        // Sorting removes any dependence on row order: in UTF-16 order 缴 (U+7F34) comes before 车
        // (U+8F66).
        rows.sort(null);
        return rows;
    }

    @Test
    public void insertedAndExecutedMessagesComeBackFromQueryAndExecuteQuery() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

        db.insert("车位已满", "2024-05-01 08:00");
        db.executeSQL("INSERT INTO table_message (message_content, time) VALUES (?, ?)",
                "缴费成功", "2024-05-01 09:00");

        assertEquals(List.of("缴费成功 @ 2024-05-01 09:00", "车位已满 @ 2024-05-01 08:00"), rows(db.query()));
        // Only the 08:00 row matches the bound time.
        assertEquals(List.of("车位已满 @ 2024-05-01 08:00"),
                rows(db.executeQuery("SELECT * FROM table_message WHERE time = ?", "2024-05-01 08:00")));
    }
}
