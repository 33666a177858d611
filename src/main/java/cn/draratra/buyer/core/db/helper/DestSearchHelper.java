/*
 * Keeps destination search results in the SuggestResult table by uid plus JSON, and keeps single
 * defaults in Settings: a destination under defaultdest and a community under
 * DEFAULT_COMMUNITY_KEY. insertDest accepts only results that have a name and a city and skips any
 * uid already stored, while insertDests and replaceDests add rows without those checks. Table
 * reads and single writes go through the resolver URI; deleteAll works on the database directly
 * under dbLock. clearDefaultDest empties both the default destination and the table, as
 * BQStoreHelper.clearDefaultStore does.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;
import cn.draratra.buyer.core.provider.BaseProvider;
import cn.draratra.buyer.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class DestSearchHelper extends BaseHelper {

	/**
	 * Settings key shared by setDefaultCommunity and getDefaultCommunity.
	 */
	public static final String DEFAULT_COMMUNITY_KEY = "defaultcommunity";

	public static final class Columns implements BaseColumns {

		public static final String TABLE_NAME = "SuggestResult";

		public static final String UID = "uid";
		
		public static final String JSON = "json";

		public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
				.addColumn(UID, Column.DataType.TEXT)
				.addColumn(JSON, Column.DataType.TEXT);

		private Columns() {
		}

	}

	public DestSearchHelper(Context context) {
		super(context);
	}


	/**
	 * The cast throws ClassCastException if another type is stored under defaultdest.
	 */
	public static DestSuggestResult getDefaultDest(Context context) {
		Settings.init(context);
		return (DestSuggestResult)Settings.getInstance().getObject("defaultdest");
	}

	public static void setDefaultDest(Context context, DestSuggestResult s) {
		Settings.init(context);

		Settings.getInstance().putObject("defaultdest", s);

	}

	public static void setDefaultCommunity(Context context, Community s) {
		Settings.init(context);
		Settings.getInstance().putObject(DEFAULT_COMMUNITY_KEY, s);
	}
	public static Community getDefaultCommunity(Context context) {
		Settings.init(context);
		return (Community)Settings.getInstance().getObject(DEFAULT_COMMUNITY_KEY);
	}
	//清除默认目的地和缓存
	public static void clearDefaultDest(Context context) {
		setDefaultDest(context, (DestSuggestResult)null);
		new DestSearchHelper(context).deleteAll();
	}

	
	private ContentValues toContentValues(DestSuggestResult item) {
		ContentValues values = new ContentValues();
		// uid is stored as its string form so that findByUid can bind it as a string argument.
		values.put(Columns.UID, ""+item.uid);
		values.put(Columns.JSON, item.toJson());
		return values;
	}

	/**
	 * First row for the uid or null. Any exception is printed and gives null, and the cursor is
	 * closed on every path.
	 */
	public DestSuggestResult findByUid(String uid) {
		Cursor cursor = null;
		try{
			cursor = queryDefaultUri(null, Columns.UID + "= ?", new String[]{uid}, null);
			if (cursor.moveToFirst()) {
				return DestSuggestResult.fromCursor(cursor);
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
	 * 获取目的地列表
	 */
	public List<DestSuggestResult> getAllDests() {
		Cursor cursor = null;
		List<DestSuggestResult> items = new ArrayList<DestSuggestResult>();
		try {
			// Whole table with no filter or order; rows read before a failure are kept.
			cursor = queryDefaultUri(null, null, null, null);
            while (cursor.moveToNext()) {
            	DestSuggestResult item = DestSuggestResult.fromCursor(cursor);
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

	public Uri insertDest(DestSuggestResult item) {
		// TextUtils.isEmpty treats both null and "" as empty, so a result missing a name or a city
		// returns null without being stored.
		if (item == null || TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.city))
		{
			return null;
		}
		// A uid already present returns null and leaves the stored row unchanged, so inserting uid
		// "a" twice keeps one row, the first. If the lookup itself fails it returns null, and the
		// insert goes ahead.
		DestSuggestResult existResult = findByUid(item.uid);
		if (existResult != null) {
			return null;
		}
		return insert2(toContentValues(item));
	}

    public void deleteDest(DestSuggestResult item) {
		// Deletes every row with the item's uid; item must not be null.
		String where = Columns.UID+"=?";
		String[] whereargs = {""+item.uid};

		delete2(getContentUri(), where, whereargs);
    }

	/**
	 * 批量添加
	 */
	public void insertDests(List<DestSuggestResult> items) {

		List<ContentValues> list = new ArrayList<ContentValues>();

		for (DestSuggestResult item : items) {
			list.add(toContentValues(item));
		}

		bulkInsert2(list.toArray(new ContentValues[list.size()]));
	}

    /**
     * Clears the table directly, then refills it through the provider; the two steps are separate,
     * not one transaction.
     */
    public void replaceDests(List<DestSuggestResult> items) {
        deleteAll();
        insertDests(items);
    }

	/**
	 * 删除所有
	 */
	public int deleteAll() {
		// Returns the number of rows removed; no change notification is sent.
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

	/**
	 * A null address leaves the stored community unchanged. Otherwise a Community taking its
	 * latitude, longitude and area name from the address is saved as the default.
	 */
	public static void setCommunityFromAddress(Context context, UserAddress address) {
		if (address != null) {
			DestSuggestResult item = new DestSuggestResult();
			item.name = address.region_name;
			item.location = new DestSuggestResult.Location();
			item.location.lat = address.lat;
			item.location.lng = address.lng;

			Community s = new Community();
			s.s_lat = address.lat;
			s.s_long = address.lng;
			s.area_name = address.region_name;
			setDefaultCommunity(context,s);
		}
	}

	/**
	 * A null store does nothing; otherwise the store's coordinates become the default destination.
	 */
	public static void setDestFromStore(Context context, BQStore store) {
		if (store != null) {
			DestSuggestResult item = new DestSuggestResult();
			// The name is the store name plus 附近 ("nearby"); a store named X gives X附近.
			item.name = store.store_name + "附近";
			item.location = new DestSuggestResult.Location();
			item.location.lat = store.latitude;
			item.location.lng = store.longitude;
			setDefaultDest(context,item);
		}
	}
}
