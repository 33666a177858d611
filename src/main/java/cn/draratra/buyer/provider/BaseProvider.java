/*
 * Exposes the app's SQLite tables through ContentResolver calls, one table per URI. onCreate runs
 * the subclass's init(), which must register a DatabaseConfig with DatabaseManager; the authority
 * and content type are then taken from that config and the database is opened. query, insert,
 * delete and update each resolve the table from the URI's last path segment and run under the one
 * static LOCK, and the three writes notify observers of the URI they were given.
 */
package cn.draratra.buyer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import cn.draratra.buyer.db.DatabaseConfig;
import cn.draratra.buyer.db.DatabaseManager;

import cn.draratra.buyer.util.log.LogUtil;

public abstract class BaseProvider extends FileProvider {
	private static final String TAG = BaseProvider.class.getSimpleName();
	
	/**
	 * Static and shared by query, insert, delete and update, so only one of them runs at a time,
	 * whatever the table.
	 */
	public static final Object LOCK = new Object();
	public static final String SCHEME = "content://";
	public static String sAuthority = "cn.draratra.buyer.provider/";
	public static String sDBNAME = "draratra.db";
	/**
	 * These are starting values; onCreate overwrites sAuthority and sContentType from the
	 * registered config.
	 */
	public static String sContentType = "vnd.android.cursor.dir/" + sDBNAME;
	
	private static DatabaseManager.SQLiteHelper sDBHelper;
	
	/**
	 * Caches the helper on first use, and every later call returns that same object.
	 */
	public static DatabaseManager.SQLiteHelper getDBHelper(){
	    if(sDBHelper == null){
	        sDBHelper = DatabaseManager.getInstance().dbHelper;
	    }
	    return sDBHelper;
	}

	@Override
	public boolean onCreate() {
	    LogUtil.debug(TAG, "contentprovider onCreate");
		init();
		DatabaseManager dbFactory = DatabaseManager.getInstance();
		DatabaseConfig conf = DatabaseManager.getInstance().getConfig();
		if (conf == null) {
			throw new RuntimeException("db factory not init");
		}
		sAuthority = conf.authority;
		// getType returns this one string for every URI, whatever table it names.
		sContentType = "vnd.android.cursor.dir/" + conf.dbName;
		dbFactory.open();
		return true;
	}
	
	protected abstract void init();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    synchronized (LOCK) {
		    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		    String tableName = getTableName(uri);
		    qb.setTables(tableName);
		    SQLiteDatabase db = getDBHelper().getReadableDatabase();
		    Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		    // The cursor reloads when insert, delete or update notifies this same URI.
		    c.setNotificationUri(getContext().getContentResolver(), uri);
		    return c;
	    }
	}

	@Override
	public String getType(Uri uri) {
		return sContentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
	    synchronized (LOCK) {
		    String tableName = getTableName(uri);
    		SQLiteDatabase db = getDBHelper().getWritableDatabase();
			long rowId = 0;
			db.beginTransaction();
			try {
				// An exception from insert is only logged, so the transaction is not marked
				// successful and rowId stays 0. A -1 return from insert also fails the rowId check
				// below, and both cases end in the SQLException.
				try{
					rowId = db.insert(tableName, null, initialValues);
					db.setTransactionSuccessful();
				}catch(Exception ex){
					LogUtil.error(TAG, ex.getMessage());
				}
			} finally {
				db.endTransaction();
			}
			if (rowId > 0) {
				// The row URI is the table URI plus the id, so an id of 7 appends /7. Observers
				// are notified on the table URI itself.
				Uri rowUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
				return rowUri;
			}

			throw new SQLException("Failed to insert row into " + uri);
	    }
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
	    synchronized (LOCK) {
    		SQLiteDatabase db = getDBHelper().getWritableDatabase();
    		String tableName = getTableName(uri);
    		int count = 0;
    		db.beginTransaction();
    		try {
    			count = db.delete(tableName, where, whereArgs);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		// Observers are notified even when no row was deleted.
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
	    }
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
	    synchronized (LOCK) {
    		SQLiteDatabase db = getDBHelper().getWritableDatabase();
    		String tableName = getTableName(uri);
    		int count = 0;
    		db.beginTransaction();
    		try {
    			count = db.update(tableName, values, where, whereArgs);
    			db.setTransactionSuccessful();
    		} finally {
    			db.endTransaction();
    		}
    		getContext().getContentResolver().notifyChange(uri, null);
    		return count;
	    }
	}
	
	/**
	 * Takes the last path segment as the table name and accepts only names listed in the config;
	 * with no config it throws. A row URI such as .../T/7 yields "7" and is rejected unless that
	 * is a table name, so rows are chosen through the selection, not the path.
	 */
	private String getTableName(Uri uri) {
		DatabaseConfig conf = DatabaseManager.getInstance().getConfig();
		if (conf == null) {
			throw new RuntimeException("db factory not init");
		}
		String tableName = uri.getLastPathSegment();
		if (conf.tableNames.contains(tableName)) {
			return tableName;
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
