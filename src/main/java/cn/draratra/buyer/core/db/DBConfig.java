/*
 * Describes the app's SQLite database (file name, schema version, optional key and table schemas)
 * and hands it to DBFactory at startup. initialize builds the config through the nested Builder
 * and registers each helper's static table schema, so a table is created only if it is added
 * there. The constructor copies the builder's values and derives tableNames in the order the
 * tables were added.
 */
package cn.draratra.buyer.core.db;

import android.content.Context;

import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.CategoryHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.StoreMenuHelper;

import java.util.ArrayList;
import java.util.List;

public class DBConfig {

	/**
	 * Same list object as the builder's, so a table added to that builder after build appears here
	 * but not in tableNames.
	 */
	public final ArrayList<SQLiteTable> tables;
	public final String name;
	public final int version;
	/**
	 * Stays null with initialize, which never calls setKey.
	 */
	public final String key;
	public final List<String> tableNames;

	public static void initialize(Context context) {
		DBFactory.init(context, 
				new Builder()
				.setName("draratra.db")
				.setVersion(1) //此处注意，修改表后version+1，不然不调用onupgrade
				.addTable(ReceiverAddressHelper.Columns.TABLE_SCHEMA)
				.addTable(BQStoreHelper.Columns.TABLE)
				.addTable(DestSearchHelper.Columns.TABLE)
				.addTable(StoreMenuHelper.Columns.TABLE)
				.addTable(CategoryHelper.CategoryColumns.TABLE)
				.build());
	}

	private DBConfig(Builder builder) {
		tables = builder.tables;
		name = builder.name;
		version = builder.version;
		key = builder.key;
		tableNames = new ArrayList<String>();
		for (SQLiteTable table : tables) {
			tableNames.add(table.getName());
		}
	}

	public static class Builder {
		private ArrayList<SQLiteTable> tables;
		private String name;
		private int version;
		private String key;

		public Builder() {
			tables = new ArrayList<SQLiteTable>();
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setVersion(int version) {
			this.version = version;
			return this;
		}

		public Builder addTable(SQLiteTable table) {
			tables.add(table);
			return this;
		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public DBConfig build() {
			return new DBConfig(this);
		}

	}
}
