/*
 * Exercises BQProvider through the application's ContentResolver. One test runs insert, update,
 * query and delete on every table the provider serves. One checks that BQStoreHelper reads and
 * removes its rows through the provider. One checks that an unknown table path is refused with
 * IllegalArgumentException.
 */
package cn.draratra.buyer.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BQProvider, as the manifest declares it, through the app's ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class BQProviderTest {

    /**
     * These are the last path segments of the provider's URIs; each table is expected to have a
     * json column and an _id key.
     */
    private static final String[] TABLES = {"receiveraddress", "bqstore", "SuggestResult", "bqstoremenu", "categorys"};

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void answersInsertQueryUpdateDeleteForEachTable() {
        for (String table : TABLES) {
            Uri uri = Uri.parse("content://cn.draratra.buyer.provider/" + table);
            ContentValues values = new ContentValues();
            values.put("json", "{\"n\":1}");
            // parseId reads the new row's _id from the last segment of the URI that insert
            // returns; every later step selects by that id.
            long id = ContentUris.parseId(resolver.insert(uri, values));

            values.put("json", "{\"n\":2}");
            // The table name is the assertion message, so a failure names the table.
            assertEquals(table, 1, resolver.update(uri, values, "_id=?", new String[]{"" + id}));
            Cursor c = resolver.query(uri, new String[]{"json"}, "_id=?", new String[]{"" + id}, null);
            c.moveToFirst();
            assertEquals(table, "{\"n\":2}", c.getString(0));
            c.close();

            assertEquals(table, 1, resolver.delete(uri, "_id=?", new String[]{"" + id}));
            // Counting all rows, not just the deleted id, relies on each table starting empty in
            // the test's new application.
            c = resolver.query(uri, null, null, null, null);
            assertEquals(table, 0, c.getCount());
            c.close();
        }
    }

    @Test
    public void storesTheAppsRowsUnderTheHelpersUris() {
        BQStoreHelper helper = new BQStoreHelper(RuntimeEnvironment.getApplication());
        BQStore store = new BQStore();
        store.store_id = 7;
        store.store_name = "东门店";
        helper.insertStore(store);
        // findByStoreId takes the id as a string; store 7 is found by the name set above.
        assertEquals("东门店", helper.findByStoreId("7").store_name);

        helper.deleteStore(store);
        assertNull(helper.findByStoreId("7"));
    }

    @Test
    public void refusesATableItDoesNotHold() {
        try {
            // "orders" is not one of the provider's tables, so the query is expected to throw
            // instead of returning a null or empty cursor.
            resolver.query(Uri.parse("content://cn.draratra.buyer.provider/orders"), null, null, null, null);
            fail("a table the provider does not hold was answered");
        } catch (IllegalArgumentException e) {
            assertNotNull(e.getMessage());
        }
    }
}
