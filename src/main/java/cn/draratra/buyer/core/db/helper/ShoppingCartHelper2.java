/*
 * Keeps cart products in a shoppingcart table, one row per product, with goods_id as text and the
 * product's JSON. Reads go through queryDefaultUri and Product.fromCursor. addProduct and
 * decrementProduct load every row and change the list in memory. They then empty the table with
 * deleteAll and write the list back with bulkInsert4, after which a getdata.finish broadcast tells
 * receivers to reload.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;
import cn.draratra.buyer.core.provider.BaseProvider;
import cn.draratra.buyer.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHelper2 extends BaseHelper {
	public static final class Columns implements BaseColumns {
		private Columns() {
		}

		public static final String TABLE_NAME = "shoppingcart";
		/**
		 * Declares the goods_id and json text columns.
		 */
		public static final SQLiteTable TABLE_SCHEMA = new SQLiteTable(
				TABLE_NAME).addColumn("goods_id", Column.DataType.TEXT).addColumn(
				"json", Column.DataType.TEXT);

		public static final String GOODS_ID = "goods_id";
		public static final String JSON = "json";
	}

	public ShoppingCartHelper2(Context context) {
		super(context);
	}

	private ContentValues toContentValues(Product product) {
		ContentValues v = new ContentValues();

		v.put(Columns.GOODS_ID, product.goods_id + "");
		v.put(Columns.JSON, product.toJson());

		return v;
	}

	public static void resetCart(Context context) {

		ShoppingCartHelper2 helper = new ShoppingCartHelper2(context);
		// Table rows are removed before receivers are told to reload.
		helper.deleteAll();

		Intent intent = new Intent();
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		context.sendBroadcast(intent);
	}

	// query

	public Product queryByGoodsId(String goods_id) {
		Product p = null;
		Cursor cursor = null;
		try {
			// Only the first row with this goods_id is read. The result is null when nothing
			// matches or when an exception is caught.
			cursor = queryDefaultUri(null, Columns.GOODS_ID + "= ?",
					new String[] { goods_id }, null);
			if (cursor.moveToFirst()) {
				p = Product.fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return p;
	}

	public void addProduct(Product product) {
		List<Product> products = queryAll();

		if (products == null) {
			products = new ArrayList<Product>();
		}
		// query
		Product local = queryByGoodsId(product.goods_id + "");
		if (local != null) {// 购物车中已有，更新数量
			for (Product product2 : products) {
				if (product2.goods_id == product.goods_id) {
					product2.quantity++; // increase quantity;
					break;
				}
			}
		} else { // 购物车中无
			// A new product's own quantity is raised by one before it is appended, so a product
			// arriving with quantity 0 is stored with 1.
			product.quantity++;
			products.add(product);
		}
		// The whole table is rewritten, so rows for other goods are kept only because they are in
		// products.
		deleteAll();
		bulkInsert4(products);
		Intent intent = new Intent();
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		context.sendBroadcast(intent);
	}

	public void decrementProduct(Product product) {
		// The new count comes from the passed product, not from the stored row. A passed quantity
		// of 1 gives 0 and removes the entry; a passed quantity of 3 gives 2.
		int quantity = product.quantity - 1;
		List<Product> products = queryAll();
		if (products == null) {
			products = new ArrayList<Product>();
		}
		for (Product p : products) {
			if (p.goods_id == product.goods_id) {
				if (quantity <= 0) {
					// The break right after removal keeps the for-each iterator from advancing
					// over the changed list.
					products.remove(p);
				} else {
					p.quantity = quantity; // update quantity;
				}
				break;
			}
		}
		deleteAll();
		bulkInsert4(products);
		Intent intent = new Intent();
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		context.sendBroadcast(intent);
	}

	public List<Product> queryAll() {
		List<Product> products = new ArrayList<Product>();
		Cursor cursor = null;
		try {
			cursor = queryDefaultUri(null, null, null, null);
			// A failure part-way returns the rows read so far; a failure of the query itself gives
			// an empty list.
			while (cursor.moveToNext()) {
				products.add(Product.fromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        LogUtil.log(simpleName, "购物车数据库：" + products.toString());

		return products;
	}

	// query end

	// insert
	public Uri insertProduct(Product product) {
		System.out.println(getClass().getName() + "insert:"
				+ product.toString());
		return insert2(toContentValues(product));
	}

	// insert end

	// delete
	public void deleteProduct(Product product) {
		String args[] = new String[] { product.goods_id + "" };
		// Removes every row whose goods_id text matches the product's id.
		delete2(getContentUri(), Columns.GOODS_ID + "=?", args);
	}

	// delete end

	// bulk begin
	public void bulkInsert4(List<Product> products) {
        LogUtil.log("ShoppingCartHelper", "bulkInsert" + products.toString());
		List<ContentValues> vals = new ArrayList<ContentValues>();
		for (Product product : products) {
			vals.add(toContentValues(product));
		}

		ContentValues cv[] = new ContentValues[vals.size()];
		// Makes one bulkInsert2 call for the whole list, even when the list is empty.
		bulkInsert2(vals.toArray(cv));
	}

	// bulk end

	// replace
	public void replaceAll(List<Product> addressList) {
		this.deleteAll();
		this.bulkInsert4(addressList);
	}

	// replace end

	// reset
	public int deleteAll() {
		synchronized (dbLock) {
			// Deletes through the writable database under dbLock and returns the number of rows
			// deleted.
			return this.getDbHelper().getWritableDatabase()
					.delete(Columns.TABLE_NAME, null, null);
		}
	}

	// reset end

	@Override
	protected Uri getContentUri() {
		// Plain concatenation of scheme, authority and table name, with no separator added here.
		Uri contentUri = Uri.parse(new StringBuilder().append("content://")
				.append(BaseProvider.authority)
				.append(ShoppingCartHelper2.Columns.TABLE_NAME).toString());
		return contentUri;
	}

}
