package cn.draratra.buyer.core.db;

/**
 * One column of a SQLiteTable: name, SQL type and an optional constraint.
 */
public class Column {

	/**
	 * toString gives the SQL text that SQLiteTable writes after the type.
	 */
	public enum Constraint {
		PRIMARY_KEY("PRIMARY KEY");

		private final String sql;

		Constraint(String sql) {
			this.sql = sql;
		}

		@Override
		public String toString() {
			return sql;
		}
	}

	/**
	 * name() is the SQL type written into CREATE TABLE.
	 */
	public enum DataType {
		INTEGER, TEXT
	}

	private final String name;
	private final Constraint constraint;
	private final DataType dataType;

	public Column(String name, Constraint constraint, DataType dataType) {
		this.name = name;
		this.constraint = constraint;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public DataType getDataType() {
		return dataType;
	}
}
