/*
 * Holds one delivery address, with contact, region, street text and map coordinates. Instances
 * come from Gson, either from a JSON string or from the "json" column of a database cursor. The
 * model also answers whether the address is the default one and whether it has usable coordinates.
 */
package cn.draratra.buyer.bean;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

public class ReceiverAddress extends BaseModel implements Cloneable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * isDefault compares the isdefault field against this value.
	 */
	public static final String DEFAULTKEY="1";
	public int addr_id;
	public String user_id;
	public String consignee;
	public int region_id;
	public String region_name;
	public String address;
	public String isdefault;
	public String phone_mob;
	public int store_id;
	public double lat;
	public double lng;

	public ReceiverAddress() {
		super();
	}
	
	public String getSimpleDes(){
		return region_name+"    "+address;
	}
	
	public boolean hasLocation(){
		// The product is zero when either coordinate is zero, so lat 31.2 with lng 0 gives false
		// even though one value is set.
		return lat*lng!=0;
	}

	public ReceiverAddress(String consignee, String phone_mob, String address,
			double lat, double lng, String region_name) {
		super();
		this.consignee = consignee;
		this.phone_mob = phone_mob;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
		this.region_name = region_name;
	}

	public static ReceiverAddress fromJson(String json){
		Gson gson = new Gson();
		ReceiverAddress addr = gson.fromJson(json, ReceiverAddress.class);
		return addr;
	}
	
	public static ReceiverAddress fromCursor(Cursor cursor){
		// Looks up the column by the name "json" and deserializes it, so a row is only as complete
		// as the JSON stored in it.
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}
	
	public boolean isDefault(){
		// A null or empty flag counts as not default, and only the exact string "1" counts as
		// default.
		return  TextUtils.isEmpty(isdefault)?false:DEFAULTKEY.equals(isdefault);
	}
	
	@Override
	public String toString() {
		// isdefault is left out of this text.
		return "ReceiverAddress [addr_id=" + addr_id + ", user_id=" + user_id
				+ ", consignee=" + consignee + ", region_id=" + region_id
				+ ", region_name=" + region_name + ", address=" + address
				+ ", phone_mob=" + phone_mob + ", store_id=" + store_id
				+ ", lat=" + lat + ", lng=" + lng + "]";
	}

	public LatLng getLocation() {
		return new LatLng(lat, lng);
	}
	
	
}
