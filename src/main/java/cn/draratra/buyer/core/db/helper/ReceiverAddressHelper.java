/*
 * Stores the user's receiver addresses as rows of a receiveraddress table. Each row is keyed by
 * the address id in text form and holds the whole address as JSON. Reads go through
 * queryDefaultUri on the content URI, and each row is rebuilt with UserAddress.fromCursor. Writes
 * use the insert2, delete2 and bulkInsert2 routines of BaseHelper, while deleteAll writes to the
 * database itself under the shared dbLock. The default address is kept apart in Settings under the
 * "defaultaddress" key, not in the table, so clearAddresses resets both places.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.Column;
import cn.draratra.buyer.core.db.SQLiteTable;
import cn.draratra.buyer.core.provider.BaseProvider;
import cn.draratra.buyer.util.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiverAddressHelper extends BaseHelper
{

    /**
     * Column names and table schema: TABLE_SCHEMA declares the two text columns addr_id and json,
     * and BaseColumns supplies the standard _ID name.
     */
    public static final class Columns implements BaseColumns
    {
        private Columns()
        {
        }

        public static final String TABLE_NAME = "receiveraddress";
        public static final SQLiteTable TABLE_SCHEMA;
        public static final String ADDR_ID = "addr_id";
        public static final String JSON = "json";

        static
        {
            TABLE_SCHEMA = (new SQLiteTable("receiveraddress")).addColumn("addr_id", Column.DataType.TEXT).addColumn("json", Column.DataType.TEXT);
        }
    }

    public ReceiverAddressHelper(Context context)
    {
        super(context);
    }

    private ContentValues toContentValues(UserAddress address)
    {
        ContentValues values = new ContentValues();
        // addr_id is turned into text through a StringBuilder, so an id of 15 is stored as "15".
        // deleteAddress builds its where argument the same way, which keeps the two matching.
        values.put("addr_id", (new StringBuilder()).append(address.addr_id).toString());
        values.put("json", address.toJson());
        return values;
    }

    public static UserAddress getDefaultAddress(Context context)
    {
        // Settings.init must run before getInstance. The result is null when nothing was stored
        // under the key.
        Settings.init(context);
        return (UserAddress)Settings.getInstance().getObject("defaultaddress");
    }

    public static void setDefaultAddress(Context context, UserAddress address)
    {
        Settings.init(context);
        Settings.getInstance().putObject("defaultaddress", address);
    }

    public static void clearAddresses(Context context)
    {
        // Passing null clears the stored default before the table rows are deleted.
        setDefaultAddress(context, null);
        (new ReceiverAddressHelper(context)).deleteAll();
    }

    public UserAddress queryByAddrId(String addrId)
    {
        UserAddress address = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read. Null is returned when no row matches, or when
            // the query throws, since the exception is printed and swallowed.
            cursor = this.queryDefaultUri(null, "addr_id= ?", new String[] {
                    addrId
            }, null);
            if (cursor.moveToFirst()) {
                address = UserAddress.fromCursor(cursor);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return address;

    }

    public List<UserAddress> queryAll()
    {
        Cursor cursor = null;
        List<UserAddress> listUserAddress = new ArrayList<UserAddress>();
        try {
            cursor = this.queryDefaultUri(null, null, null, null);
            // Each cursor row becomes one UserAddress. If reading fails part-way, the rows read so
            // far are still returned; an empty list comes back when the query itself fails.
            for(; cursor.moveToNext(); listUserAddress.add(UserAddress.fromCursor(cursor)));

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return listUserAddress;
    }

    public List<UserAddress> queryAddressesWithLocation()
    {
        List<UserAddress> listUserAddress =new ArrayList<UserAddress>() ;
        Cursor cursor = null;

        try{
            cursor = this.queryDefaultUri(null, null, null, null);
            for(; cursor.moveToNext(); listUserAddress.add(UserAddress.fromCursor(cursor)));
        } catch (Exception exception){
            exception.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Filtering happens in memory after the cursor is closed, and only addresses whose
        // hasLocation() is true are kept.
        List<UserAddress> withLocation =new ArrayList<UserAddress>();
        for(Iterator<UserAddress> iterator = listUserAddress.iterator(); iterator.hasNext();)
        {
            UserAddress address = iterator.next();
            if(address.hasLocation())
                withLocation.add(address);
        }

        return withLocation;
    }

    public Uri insertAddress(UserAddress address)
    {
        System.out.println((new StringBuilder()).append(getClass().getName()).append("insert:").append(address.toString()).toString());
        return insert2(toContentValues(address));
    }

    public void deleteAddress(UserAddress address)
    {
        String[] whereArgs = new String[1];
        whereArgs[0] = (new StringBuilder()).append(address.addr_id).toString();
        // Deletes every row whose addr_id text equals the address id, so duplicate rows for the
        // same id all go.
        delete2(getContentUri(), "addr_id=?", whereArgs);
    }

    public void bulkInsert3(List<UserAddress> list)
    {
        List<ContentValues> valuesList = new ArrayList<ContentValues>();
        Iterator<UserAddress> iterator = list.iterator();
        // All addresses are converted first and then handed to bulkInsert2 in one call when the
        // iterator runs out. An empty list still makes one call, with an empty array.
        do
        {
            if(!iterator.hasNext())
            {
                ContentValues[] valuesArray = new ContentValues[valuesList.size()];
                bulkInsert2(valuesList.toArray(valuesArray));
                break;
            }
            UserAddress userAddress = iterator.next();
            valuesList.add(toContentValues(userAddress));
        } while(true);

    }

    public void replaceAll(List<UserAddress> list)
    {
        // Deletion runs before the insert, so afterwards the table holds just the given list.
        deleteAll();
        bulkInsert3(list);
    }

    public int deleteAll()
    {
        // Deletes through the writable database instead of the content URI, holding dbLock so it
        // does not interleave with other writes on that lock. Returns the number of rows removed.
        synchronized (BaseHelper.dbLock)
        {
            return BaseHelper.getDbHelper().getWritableDatabase().delete("receiveraddress", null, null);
        }
    }

    @Override
    protected Uri getContentUri()
    {
        return Uri.parse((new StringBuilder()).append("content://").append(BaseProvider.authority).append("receiveraddress").toString());
    }
}
