/*
 * Schema of one SQLite table, built fluently from columns, that can run its own CREATE and DROP
 * statements.
 */
package cn.draratra.buyer.core.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLiteTable {
	private String name;
	private List<Column> columns;

	public SQLiteTable(String name) {
		columns = new ArrayList<Column>();
		this.name = name;
		// Every table starts with an _id INTEGER primary key, the same name as BaseColumns._ID
		// used by the helpers' column classes.
		columns.add(new Column("_id", Column.Constraint.PRIMARY_KEY, Column.DataType.INTEGER));
	}

	public String getName() {
		return name;
	}

	public SQLiteTable addColumn(Column column) {
		columns.add(column);
		return this;
	}

	public SQLiteTable addColumn(String name, Column.DataType type) {
		columns.add(new Column(name, null, type));
		return this;
	}

	public SQLiteTable addColumn(String name, Column.Constraint constraint,
			Column.DataType type) {
		columns.add(new Column(name, constraint, type));
		return this;
	}

	/**
	 * Builds, for example, CREATE TABLE IF NOT EXISTS bqstore(_id INTEGER <constraint>,storeid
	 * TEXT,json TEXT); using the enum name for the type and the constraint's toString after it. An
	 * existing table is kept as it is.
	 */
	public void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(name).append("(");
		int count = columns.size();
		int i = 0;
		for (Column c : columns) {

			sb.append(c.getName()).append(String.format(" %s", c.getDataType().name()));
			Column.Constraint cs = c.getConstraint();
			if (cs != null) {
				sb.append(String.format(" %s", cs.toString()));
			}
			// A comma goes only between columns, so none follows the last one.
			if (i < count - 1) {
				sb.append(",");
			}
			i++;
		}

		sb.append(");");

		db.execSQL(sb.toString());
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + name);
	}
}
