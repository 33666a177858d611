package cn.draratra.buyer.bean;

import java.util.List;

import android.database.Cursor;
import android.text.TextUtils;

import cn.draratra.buyer.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A goods item, in lists, in the cart and in orders.
 */
public class Product extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int goods_id;
	public int spec_id;
	public int store_id;
	public int act_id;
	public int rec_id;
	public String goods_name;
	public String goods_image;
	public String default_image;
	/** Selling price. */
	public String price;
	/** Promotion price, used while the item is in a promotion. */
	public String cuxiao_price;
	/** Market price, shown struck through; 0 when unknown. */
	public float shichang;
	public int quantity;
	public int stock;
	public String active_id;
	public String active_type;
	/** Cart check: 1 = only stock is left, 2 = the item can no longer be bought. */
	public int error_code;
	public String error_msg;
	/** Selected for checkout in the cart. */
	public boolean checked;

	public String getGoods_name() {
		return goods_name;
	}

	public boolean isPromotion() {
		return act_id > 0;
	}

	/**
	 * The tag drawn on a promotion item, or 0 when it has no promotion type.
	 */
	public int getTagResByType() {
		return TextUtils.isEmpty(active_type) ? 0 : R.drawable.ic_tag_promotion;
	}

	/**
	 * The price that applies: the promotion price while in a promotion, else the selling price.
	 */
	public String getPriceLabel() {
		return isPromotion() && !TextUtils.isEmpty(cuxiao_price) ? cuxiao_price : price;
	}

	public float getPrice() {
		try {
			return Float.parseFloat(getPriceLabel());
		} catch (Exception e) {
			return 0;
		}
	}

	public float getTotalPrice() {
		return getPrice() * quantity;
	}

	public boolean isError() {
		return error_code != 0;
	}

	public boolean canBuy() {
		return error_code != 2 && stock > 0;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public static Product fromJson(String json) {
		return new Gson().fromJson(json, Product.class);
	}

	public static Product fromCursor(Cursor cursor) {
		return fromJson(cursor.getString(cursor.getColumnIndex("json")));
	}

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<Product> parse(String json) {
		try {
			HttpResult<List<Product>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<Product>>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a bare JSON list (the "result" text of a reply); null when unparsable.
	 */
	public static List<Product> parseList(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<Product>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the list of a whole reply that its caller's CommonHttpResponseHandler accepted,
	 * {"code","msg","data":[...]}; null when unparsable.
	 */
	public static List<Product> parseList1(String json) {
		return parse(json);
	}
}
