/*
 * Checks the CREATE TABLE statement SQLiteTable builds: it creates a table in a fresh database and
 * reads back the SQL text that SQLite keeps for it in sqlite_master.
 */
package cn.draratra.buyer.core.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTableTest {

    @Test
    public void createTableWritesIdKeyThenEachColumnWithoutTrailingComma() {
        // A null cursor factory gives an in-memory database, so the table is the only one in it.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new SQLiteTable("bqstore").addColumn("storeid", Column.DataType.TEXT)
                .addColumn("json", Column.DataType.TEXT).createTable(db);

        Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[] { "bqstore" });
        c.moveToFirst();
        // The match is exact: _id comes first, then the columns in the order they were added, with
        // commas between them and none after the last.
        assertEquals("CREATE TABLE bqstore(_id INTEGER PRIMARY KEY,storeid TEXT,json TEXT)", c.getString(0));
        c.close();
    }
}
