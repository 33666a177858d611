/*
 * Stores store records in the bqstore table as a store id plus the object's JSON. Reads and single
 * writes use BaseHelper's provider URI, while deleteAll writes the database directly under dbLock.
 * A separate default store lives in Settings, not in the table. getAllStores falls back to it when
 * it reads no rows, and clearDefaultStore also empties the destination search table. replaceStores
 * clears the table and then bulk inserts.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;
import cn.draratra.buyer.core.provider.BaseProvider;
import cn.draratra.buyer.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class BQStoreHelper extends BaseHelper {

	public static final class Columns implements BaseColumns {

		public static final String TABLE_NAME = "bqstore";

		public static final String STORE_ID = "storeid";
		
		public static final String JSON = "json";

		/**
		 * Columns are _id, storeid and json; DBConfig.initialize registers this schema.
		 */
		public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
				.addColumn(STORE_ID, Column.DataType.TEXT)
				.addColumn(JSON, Column.DataType.TEXT);

		private Columns() {
		}

	}

	public BQStoreHelper(Context context) {
		super(context);
	}


	/**
	 * The cast throws ClassCastException if another type is stored under defaultstore.
	 */
	public static BQStore getDefaultStore(Context context) {
		Settings.init(context);
		return (BQStore)Settings.getInstance().getObject("defaultstore");
	}

	public static void setDefaultStore(Context context, BQStore s) {
		Settings.init(context);

		Settings.getInstance().putObject("defaultstore", s);
	}

	//清除默认门店和目的地缓存
	public static void clearDefaultStore(Context context) {
		setDefaultStore(context, null);
		new DestSearchHelper(context).deleteAll();
	}

	
	private ContentValues toContentValues(BQStore store) {
		ContentValues values = new ContentValues();
		// store_id is stored as its string form because lookups bind the id as a string; for
		// example, 42 becomes "42".
		values.put(Columns.STORE_ID, ""+store.store_id);
		values.put(Columns.JSON, store.toJson());
		return values;
	}

	/**
	 * Returns the first matching row or null. Any exception, including a null cursor failing on
	 * moveToFirst, is printed and gives null, and the cursor is closed on every path.
	 */
	public BQStore findByStoreId(String storeid) {
		Cursor cursor = null;
		try{
			cursor = queryDefaultUri(null, Columns.STORE_ID + "= ?", new String[]{storeid}, null);
			if (cursor.moveToFirst()) {
				return BQStore.fromCursor(cursor);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * 获取门店列表，为空时返回默认门店
	 */
	public List<BQStore> getAllStores() {
		Cursor cursor = null;
		List<BQStore> items = new ArrayList<BQStore>();
		try {
			// Reads the whole table with no filter or order; if reading fails partway, the rows
			// read so far are kept.
			cursor = queryDefaultUri(null, null, null, null);
            while (cursor.moveToNext()) {
				BQStore item = BQStore.fromCursor(cursor);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// The Settings default is added only when nothing was read, either because the table is
		// empty or because the query failed, so the list then holds at most that one store.
		BQStore defaultStore = getDefaultStore(context);
		if(items.isEmpty() && defaultStore!=null){
            items.add(defaultStore);
        }
		return items;
	}

	public Uri insertStore(BQStore store) {
		return insert2(toContentValues(store));
	}

    public void deleteStore(BQStore store) {
		String where = Columns.STORE_ID+"=?";
		// Removes every row whose storeid equals this id, so duplicate rows for one store all go
		// at once.
		String[] whereargs = {""+store.store_id};

		delete2(getContentUri(), where, whereargs);
    }

	/**
	 * 批量添加
	 */
	public void insertStores(List<BQStore> stores) {

		List<ContentValues> list = new ArrayList<ContentValues>();

		for (BQStore store : stores) {
			list.add(toContentValues(store));
		}

		bulkInsert2(list.toArray(new ContentValues[list.size()]));
	}

    /**
     * The two steps are separate: deleteAll works on the database directly and the inserts go
     * through the provider, so a reader may see an empty table between them.
     */
    public void replaceStores(List<BQStore> historys) {
        deleteAll();
        insertStores(historys);
    }

	/**
	 * 删除所有
	 */
	public int deleteAll() {
		// Goes straight to the database, not the provider, so no change notification comes from
		// here; returns the number of rows deleted.
		synchronized (dbLock) {
			return getDbHelper().getWritableDatabase().delete(Columns.TABLE_NAME,
					null, null);
		}
	}

	@Override
	protected Uri getContentUri() {

		// Plain concatenation, so any separator before the table name must come from
		// BaseProvider.authority.
		return Uri.parse("content://" + BaseProvider.authority + Columns.TABLE_NAME);
	}

}
