package cn.draratra.buyer.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The cart of one store. A product counts as selected when it is checked and can be bought.
 */
public class BQStoreCart extends BaseModel {
	private static final long serialVersionUID = 1L;

	public BQStore store;
	public List<Product> products;
	/** Shipping fee of the store for the selected products. */
	public float shipping_fee;

	public BQStoreCart(BQStore store) {
		this.store = store;
		this.products = new ArrayList<Product>();
	}

	private Product find(Product product) {
		if (products != null) {
			for (Product p : products) {
				if (p.goods_id == product.goods_id && p.act_id == product.act_id) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the product, or its quantity to the same goods (goods_id and act_id) already here.
	 */
	public void addProduct(Product product) {
		Product found = find(product);
		if (found != null) {
			found.quantity += product.quantity;
		} else {
			if (products == null) {
				products = new ArrayList<Product>();
			}
			products.add(product);
		}
	}

	/**
	 * Replaces the same goods (goods_id and act_id) with the product, or adds it.
	 */
	public void updateProduct(Product product) {
		Product found = find(product);
		if (found != null) {
			products.set(products.indexOf(found), product);
		} else {
			if (products == null) {
				products = new ArrayList<Product>();
			}
			products.add(product);
		}
	}

	public void removeProduct(Product product) {
		if (products != null) {
			for (Iterator<Product> it = products.iterator(); it.hasNext();) {
				Product p = it.next();
				if (p.goods_id == product.goods_id && p.act_id == product.act_id) {
					it.remove();
				}
			}
		}
	}

	public boolean isEmpty() {
		return products == null || products.isEmpty();
	}

	/**
	 * True when every product that can be bought is checked.
	 */
	public boolean isAllSelected() {
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy() && !p.isChecked()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks or unchecks every product that can be bought.
	 */
	public void setAllSelecte(boolean selected) {
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy()) {
					p.setChecked(selected);
				}
			}
		}
	}

	public boolean hasSelectedProduct() {
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy() && p.isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	public float getSelectedProductPrice() {
		float total = 0;
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy() && p.isChecked()) {
					total += p.getTotalPrice();
				}
			}
		}
		return total;
	}

	/**
	 * Price of all products that can be bought.
	 */
	public float getTotal() {
		float total = 0;
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy()) {
					total += p.getTotalPrice();
				}
			}
		}
		return total;
	}

	/**
	 * The cart reaches the store's minimum for delivery.
	 */
	public boolean canBuy() {
		return !isEmpty() && getTotal() >= store.getMinShipping();
	}

	/**
	 * The selection reaches the store's minimum for delivery.
	 */
	public boolean isItemCanBuy() {
		return getSelectedProductPrice() >= store.getMinShipping();
	}

	public float getShippingBySelect() {
		return hasSelectedProduct() ? shipping_fee : 0;
	}

	/**
	 * The selected products of this store as {"store_id":id,"goods":[...]}; an empty map when
	 * nothing is selected.
	 */
	public Map<String, Object> getCommitData() {
		Map<String, Object> data = new HashMap<String, Object>();
		List<ItemParam> items = new ArrayList<ItemParam>();
		if (products != null) {
			for (Product p : products) {
				if (p.canBuy() && p.isChecked()) {
					items.add(new ItemParam(p));
				}
			}
		}
		if (!items.isEmpty()) {
			data.put("store_id", store.store_id);
			data.put("goods", items);
		}
		return data;
	}

	/**
	 * Reads the "data" list of a whole {"code","msg","data":[...]} reply; null when unparsable.
	 */
	public static List<BQStoreCart> parse(String json) {
		try {
			HttpResult<List<BQStoreCart>> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<List<BQStoreCart>>>() {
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
	public static List<BQStoreCart> parseV3(String json) {
		try {
			return new Gson().fromJson(json, new TypeToken<List<BQStoreCart>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
