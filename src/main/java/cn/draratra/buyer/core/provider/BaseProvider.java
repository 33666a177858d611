/*
 * Exposes the app's SQLite tables to other components as a content provider, where the last path
 * segment of each URI names the table. On creation it asks the subclass to initialise DBFactory,
 * copies the configured key and name into the static authority and MIME type, and opens the
 * database. Query, insert, update and delete each check the table against the configured table
 * names, run under one shared static lock, and use the helper cached by getOpenHelper. Writes run
 * inside a transaction and then notify observers of the request URI.
 */
package cn.draratra.buyer.core.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import cn.draratra.buyer.core.db.DBConfig;
import cn.draratra.buyer.core.db.DBFactory;

/**Content provider, handling multi-client access to the database */
public abstract class BaseProvider extends ContentProvider {
	// Tag
    private static final String tag = BaseProvider.class.getSimpleName();

    // Scheme for content URIs
    public static final String contentPrefix = "content://";

    /**
     * Shared monitor for the four data methods here; because it is public and static, other code
     * can also synchronize on it to serialize with provider access.
     */
    public static final Object lock = new Object();

    // Authority for content URIs
    public static String authority = "cn.draratra.buyer.provider/";

    // Database name
    public static String databaseName = "draratra.db";


    /**
     * Default value only; onCreate replaces it with one built from the configured database name,
     * and getType returns this same value for every URI.
     */
    public static String mimeType = "vnd.android.cursor.dir/" + databaseName;

    /**
     * Filled lazily by getOpenHelper from the factory's helper; it is static, so every provider
     * instance shares it.
     */
    private static DBFactory.DBOpenHelper dbOpenHelper;


    /**
     * Subclasses must initialise DBFactory here; onCreate calls this first and fails if no config
     * results.
     */
    protected abstract void configureDatabase();

    @Override
    public boolean onCreate() {
        Log.i(tag, "contentprovider onCreate");
        configureDatabase();
        DBFactory factory = DBFactory.getInstance();
        DBConfig config = DBFactory.getInstance().getConfig();
        // configureDatabase must have called DBFactory.init, or the provider refuses to start.
        if(config == null){
        	throw new RuntimeException("db factory not init");
        }
        // Overwrites the static authority with the config key, so code reading
        // BaseProvider.authority after creation sees the configured value.
        authority = config.key;
        mimeType = "vnd.android.cursor.dir/" + config.name;
        factory.openDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	synchronized (lock) {
    		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // getTableName throws IllegalArgumentException for an unknown segment before any
            // database access happens.
            qb.setTables(getTableName(uri));
            SQLiteDatabase db = getOpenHelper().getReadableDatabase();
            Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder);
            // Registers the cursor for change notifications on the request URI, which the write
            // methods fire after each change.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
		}
    }

    @Override
    public String getType(Uri uri) {
        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
    	synchronized (lock) {
	    	String tableName = getTableName(uri);
	        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
	        // Stays 0 if insert throws, and SQLiteDatabase.insert returns -1 on failure; both
	        // cases end in the SQLException below.
	        long rowId = 0;
	        db.beginTransaction();
	        try {
	            rowId = db.insert(tableName, null, initialValues);
	            db.setTransactionSuccessful();
	        } catch (Exception e) {
	            // The error is logged and swallowed, so endTransaction still runs and the missing
	            // row id is reported afterwards instead.
	            Log.e(tag, e.getMessage());
	        } finally{
	        	db.endTransaction();
	        }            
	        if (rowId > 0) {
	            // Appends the new row id, e.g. a URI ending in a table name plus id 7 gives that
	            // URI ending in /7; observers are notified on the URI without the id.
	            Uri inserteduri = ContentUris.withAppendedId(uri, rowId);
	            getContext().getContentResolver().notifyChange(uri, null);
	            return inserteduri;
	        }else{
	        	throw new SQLException("Failed to insert row into " + uri);
	        }
		}
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
    	synchronized (lock) {
    		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        	String tableName = getTableName(uri);
            int count = 0;
            db.beginTransaction();
            try {
                // Exceptions are not caught here: endTransaction rolls back and the error
                // propagates with no change notification.
                count = db.delete(tableName, where, whereArgs);
                db.setTransactionSuccessful();
            } finally{
            	db.endTransaction();
            }
            // Observers are notified even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
		}
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
    	synchronized (lock) {
    		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
            int count = 0;
            String tableName = getTableName(uri);
            db.beginTransaction();
            try {
                // As in delete, a failure propagates after rollback, and observers are notified
                // whatever the count.
                count = db.update(tableName, values, where, whereArgs);
                db.setTransactionSuccessful();
            } finally{
            	db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
		}

    }

    private String getTableName(Uri uri){
    	DBConfig config = DBFactory.getInstance().getConfig();
        if(config == null){
        	throw new RuntimeException("db factory not init");
        }
    	// Only the last segment counts, so a path a/b resolves to table b.
    	String tableName = uri.getLastPathSegment();
        if (!config.tableNames.contains(tableName)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return tableName;
    }

    public static DBFactory.DBOpenHelper getOpenHelper() {
        // The lookup is retried on each call while the factory's helper is still null; once it is
        // non-null, it stays in the static field.
        if (dbOpenHelper == null) {
            dbOpenHelper = DBFactory.getInstance().openHelper;
        }
        return dbOpenHelper;
    }
}
