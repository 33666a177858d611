/*
 * A Robolectric content provider under the authority "sms" that keeps messages in an in-memory
 * list. receive inserts through the ContentResolver, which calls insert; insert stores a row and
 * notifies observers of the new row's URI. query returns every row, newest first, limited to the
 * requested columns, and ignores the selection and the sort order. Rows never change or go away,
 * because update and delete return 0. Each install creates a new instance, so it starts with an
 * empty list.
 */
package cn.draratra.buyer.ui.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's SMS store (content://sms/inbox) for tests: messages the phone received, newest
 * first; a new one tells the observers of the inbox.
 */
public class SmsInbox extends ContentProvider {

    /**
     * Each row holds _id, address, body, read and date, in the order that indexOf uses.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    /** Installs an empty inbox for the running test. */
    static SmsInbox install() {
        return Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    /** The phone receives a message. */
    void receive(String from, String body) {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        // Goes through the resolver, which passes the call to insert below and with it the change
        // notification.
        getContext().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection stands for all five columns.
        String[] columns = projection != null ? projection : new String[]{"_id", "address", "body", "read", "date"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Walks the list backwards so the newest message comes first; after two receives the
        // cursor returns _id 2, then _id 1.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // A requested column outside the five makes indexOf throw
                // IllegalArgumentException.
                values[c] = row[indexOf(columns[c])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int indexOf(String column) {
        String[] all = {"_id", "address", "body", "read", "date"};
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(column)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + column);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Ids count up from 1 with the list's size; they stay unique only because rows are never
        // removed.
        long id = rows.size() + 1;
        // Every message starts unread (0) and is dated with the current time.
        rows.add(new Object[]{id, values.getAsString("address"), values.getAsString("body"), 0, System.currentTimeMillis()});
        Uri row = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing can be marked read or edited; the call reports that 0 rows changed.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
