/*
 * Caches Category records in the categorys table as a store id plus the object's JSON. Reads and
 * single writes go through BaseHelper's resolver methods with the URI from getContentUri, bulk
 * writes go through bulkInsert2, and deleteAll goes straight to the database under dbLock.
 * insertCategory deletes earlier rows with the same store id before inserting, so it keeps one row
 * per id.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

public class CategoryHelper extends BaseHelper {

	public static final class CategoryColumns implements BaseColumns {

		public static final String TABLE_NAME = "categorys";

		public static final String STORE_ID = "store_id";
		
		public static final String JSON = "json";

		public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
				.addColumn(STORE_ID, Column.DataType.TEXT)
				.addColumn(JSON, Column.DataType.TEXT);

		private CategoryColumns() {
		}

	}

	
	public CategoryHelper(Context context) {
		super(context);
	}


	@Override
	protected Uri getContentUri() {
		//此处未添加provider
		return null;
	}

	
	private ContentValues toContentValues(Category item) {
		ContentValues values = new ContentValues();
		values.put(CategoryColumns.STORE_ID, ""+item.store_id);
		values.put(CategoryColumns.JSON, item.toJson());
		return values;
	}

	/**
	 * First row for the store id or null. Any exception is printed and gives null, and the cursor
	 * is closed on every path.
	 */
	public Category findByStoreId(String storeId) {
		Cursor cursor = null;
		try{
			cursor = queryDefaultUri(null, CategoryColumns.STORE_ID + "= ?", new String[]{storeId}, null);
			if (cursor.moveToFirst()) {
				return Category.fromCursor(cursor);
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
	 * 获取分类列表
	 */
	public List<Category> getAllCategories() {
		Cursor cursor = null;
		List<Category> items = new ArrayList<Category>();
		try {
			// All rows with no filter or order; rows read before a failure are still returned.
			cursor = queryDefaultUri(null, null, null, null);
            while (cursor.moveToNext()) {
            	Category item = Category.fromCursor(cursor);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return items;
	}

	/**
	 * A null item returns null and changes nothing. Otherwise, deleting before inserting leaves
	 * exactly one row for that store id.
	 */
	public Uri insertCategory(Category item) {
		if (item == null)
			return null;
		deleteCategory(item) ;
		return insert2(toContentValues(item));
	}

    /**
     * Deletes every row with the item's store_id; item must not be null.
     */
    public void deleteCategory(Category item) {
		String where = CategoryColumns.STORE_ID+"=?";
		String[] whereargs = new String[]{""+item.store_id};

		delete2(getContentUri(), where, whereargs);
    }

	/**
	 * 批量添加
	 */
	public void insertCategories(List<Category> items) {

		List<ContentValues> list = new ArrayList<ContentValues>();

		for (Category item : items) {
			list.add(toContentValues(item));
		}

		bulkInsert2(list.toArray(new ContentValues[list.size()]));
	}

    /**
     * The table is cleared directly first, so afterwards it holds just the given list.
     */
    public void replaceCategories(List<Category> items) {
        deleteAll();
        insertCategories(items);
    }

	/**
	 * 删除所有
	 */
	public int deleteAll() {
		// Returns the number of rows removed; no provider notification is sent.
		synchronized (dbLock) {
			return getDbHelper().getWritableDatabase().delete(CategoryColumns.TABLE_NAME,
					null, null);
		}
	}

}
