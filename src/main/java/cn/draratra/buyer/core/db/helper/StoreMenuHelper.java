/*
 * Caches store menus in a local SQLite table, each row holding a store id and the menu as JSON.
 * Reads, inserts and deletes go through BaseHelper with the content URI from getContentUri, while
 * clearAll deletes straight from the writable database under the shared dbLock. Replacing one menu
 * deletes that store's rows first; replacing all clears the table and then bulk-inserts the list.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.draratra.buyer.bean.StoreMenu;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;
import cn.draratra.buyer.core.provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

public class StoreMenuHelper extends BaseHelper {

	public static final class Columns implements BaseColumns {

		private Columns() {
		}

		public static final String TABLE_NAME = "bqstoremenu";
		public static final String STORE_ID = "store_id";
		public static final String JSON = "json";

		public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
				.addColumn(STORE_ID, Column.DataType.TEXT)
				.addColumn(JSON, Column.DataType.TEXT);
	}

	public StoreMenuHelper(Context context) {
		super(context);
	}

	/**
	 * The store id is stored as its string form, the same form deleteByStoreId compares against.
	 */
	private ContentValues toContentValues(StoreMenu menu) {
		ContentValues cv = new ContentValues();
		cv.put(Columns.STORE_ID, menu.store_id + "");
		cv.put(Columns.JSON, menu.toJson());
		return cv;
	}

	/**
	 * Returns every cached row; if reading fails the exception is printed and the rows read so far
	 * are returned, so the list may be empty but is never null.
	 */
	public List<StoreMenu> getAllMenus() {
		List<StoreMenu> menus = new ArrayList<StoreMenu>();
		Cursor c = null;
		try {
			c = queryDefaultUri(null, null, null, null);
			while (c.moveToNext()) {
				StoreMenu menu = StoreMenu.fromCursor(c);
				menus.add(menu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return menus;
	}

	/**
	 * Returns the first row whose store_id equals id, or null when none matches or the query
	 * fails.
	 */
	public StoreMenu getByStoreId(String id) {
		StoreMenu menu = null;
		Cursor c = null;
		try {
			c = queryDefaultUri(null, StoreMenuHelper.Columns.STORE_ID
					+ "= ?", new String[] { id }, null);
			if (c.moveToFirst()) {
				menu = StoreMenu.fromCursor(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return menu;
	}

	/**
	 * Deleting first keeps one row per store when menus are written only this way.
	 */
	public Uri replaceMenu(StoreMenu menu) {
		deleteByStoreId(menu);
		return insert2(toContentValues(menu));
	}

	public void deleteByStoreId(StoreMenu menu) {
		String[] selectionArgs = { menu.store_id + "" };
		delete2(getContentUri(), StoreMenuHelper.Columns.STORE_ID + "=?",
				selectionArgs);
	}

	public void insertAll(List<StoreMenu> menus) {
		List<ContentValues> menuVals = new ArrayList<ContentValues>();
		for (StoreMenu menu : menus) {
			ContentValues values = toContentValues(menu);
			menuVals.add(values);
		}
		// An empty list still reaches bulkInsert2, as an empty array.
		bulkInsert2(menuVals.toArray(new ContentValues[menuVals.size()]));
	}

	public void replaceAll(List<StoreMenu> menus) {
		clearAll();
		insertAll(menus);
	}

	public int clearAll() {
		synchronized (dbLock) {
			return getDbHelper().getWritableDatabase().delete(
					Columns.TABLE_NAME, null, null);
		}
	}

	@Override
	protected Uri getContentUri() {
		// No separator is added between the authority and the table name here.
		return Uri
				.parse("content://" + BaseProvider.authority + Columns.TABLE_NAME);
	}
}
