package cn.draratra.buyer.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one database config and its open helper. getInstance never returns null; getConfig
 * is null and openHelper is null until init and openDatabase have run.
 */
public class DBFactory {

	private static final DBFactory instance = new DBFactory();

	private Context context;
	private DBConfig config;

	public DBOpenHelper openHelper;

	private DBFactory() {
	}

	public static DBFactory getInstance() {
		return instance;
	}

	/**
	 * A later init replaces the config; the helper is built again by the next openDatabase.
	 */
	public static synchronized void init(Context context, DBConfig config) {
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		instance.config = config;
		instance.openHelper = null;
	}

	public DBConfig getConfig() {
		return config;
	}

	public synchronized void openDatabase() {
		if (config == null) {
			throw new IllegalStateException("db factory not init");
		}
		if (openHelper == null) {
			openHelper = new DBOpenHelper(context, config);
		}
	}

	/**
	 * Creates every configured table; an upgrade drops and recreates them, so cached rows are
	 * lost on a version change.
	 */
	public static class DBOpenHelper extends SQLiteOpenHelper {

		private final DBConfig config;

		public DBOpenHelper(Context context, DBConfig config) {
			super(context, config.name, null, config.version);
			this.config = config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (SQLiteTable table : config.tables) {
				table.createTable(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (SQLiteTable table : config.tables) {
				table.dropTable(db);
				table.createTable(db);
			}
		}
	}
}
