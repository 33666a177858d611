/*
 * Base for per-table helpers. Each subclass supplies one content URI through getContentUri. The
 * query, insert, bulk insert, update, delete and loader methods all call the context's
 * ContentResolver against that URI; only query2 takes a URI from the caller. A process-wide open
 * helper is fetched lazily from DBFactory and shared, together with dbLock, by subclasses that
 * write the database directly instead of going through the resolver.
 */
package cn.draratra.buyer.core.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public abstract class BaseHelper {

	/**
	 * Shared monitor that subclasses hold while they write the database directly through
	 * getDbHelper, so those direct writes run one at a time.
	 */
	public final static Object dbLock = new Object();

	private static DBFactory.DBOpenHelper dbHelper;

	/**
	 * Reads DBFactory's open helper on the first call and returns that cached object afterwards,
	 * so a later change to DBFactory's helper is not seen here.
	 */
	public static DBFactory.DBOpenHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = DBFactory.getInstance().openHelper;
		}
		return dbHelper;
	}

	public String simpleName = getClass().getSimpleName();

	protected Context context;

	public BaseHelper(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 通知数据改变
	 */
	public void notifyDataChanged() {
		// Observers registered on this helper's URI are told to reload; passing null as the
		// observer means none is left out of the notification.
		context.getContentResolver().notifyChange(getContentUri(), null);
	}

	//查询，自定义内容
	protected final Cursor query2(Uri uri, String[] projection, String where,
			String[] selectionArgs, String orderBy) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(uri, projection, where, selectionArgs, orderBy);
	}

	//查询，默认的内容
	protected final Cursor queryDefaultUri(String[] projection, String where,
			String[] selectionArgs, String orderBy) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(getContentUri(), projection, where, selectionArgs,
				orderBy);
	}

	protected final Uri insert2(ContentValues values) {
		ContentResolver cr = context.getContentResolver();
		return cr.insert(getContentUri(), values);
	}

	protected final int bulkInsert2(ContentValues[] values) {
		ContentResolver cr = context.getContentResolver();
		int rowCount = cr.bulkInsert(getContentUri(), values);

		return rowCount;
	}

	protected final int update2(ContentValues values, String where, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.update(getContentUri(), values, where, selectionArgs);
	}

	// 始终删除默认 Uri 下的数据，uri 参数未使用
	protected final int delete2(Uri uri, String where, String[] whereArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.delete(getContentUri(), where, whereArgs);
	}

	protected final Cursor queryWithDefaultUri(String[] projection, String where,
                                         String[] selectionArgs, String orderBy){
		ContentResolver cr = context.getContentResolver();
		return cr.query(getContentUri(), projection, where, selectionArgs,
				orderBy);
	}

	/**
	 * Loader over every row and column of the default URI with no sort order; the passed context,
	 * not the stored one, backs the loader.
	 */
	public CursorLoader createLoader(Context context) {
		return createLoader(context, null, null, null, null);
	}

	protected final CursorLoader createLoader(Context context, String[] projection,
			String where, String[] selectionArgs, String orderBy) {
		return new CursorLoader(context, getContentUri(), projection, where,
				selectionArgs, orderBy);
	}

	/**
	 * Every method here except query2 sends its resolver call to this URI.
	 */
	protected abstract Uri getContentUri();

}
