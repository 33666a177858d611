/*
 * Keeps the shopping cart as a list of per-store carts, each a BQStoreCart holding the Product
 * entries for one store. The list lives in the static cartList, shared by every instance. getCarts
 * loads it lazily from Settings under KEY_SHOPPINGCART, and saveCarts writes it back whole. The
 * add, update and remove methods find the store's cart and change it, then broadcast the
 * shopping-cart "edit.finish" and "getdata.finish" actions and save. submitCart separately sends
 * one store's products to the server through BQService. Stores are matched by store_id, and
 * products by goods_id, optionally together with act_id.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.Context;
import android.content.Intent;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHelper {
	public static final String SHOPPING_CART_KEY = "KEY_SHOPPINGCART";
	/**
	 * Process-wide cache of the carts; null means it has not yet been loaded from Settings.
	 */
	public static List<BQStoreCart> cartList = null;

	Context context;
	Settings settings;

	public ShoppingCartHelper(Context context) {
		this.context = context;
		Settings.init(this.context);
		// Settings.init must precede getInstance.
		settings = Settings.getInstance();
	}

	public static void clearCartAndNotify(Context context) {
        ShoppingCartHelper cartHelper = new ShoppingCartHelper(context);
        // Clearing empties the cached list in place and saves it, then a getdata.finish broadcast
        // tells receivers to reload.
        cartHelper.clearCart();

        Intent intent = new Intent();
        intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        context.sendBroadcast(intent);
    }

    public static void removeStoreCart(Context context, int store_id) {
        if (cartList != null) {
            for (BQStoreCart cart : cartList) {
                if (cart.store.store_id == store_id) {
                    // Breaking right after removal keeps the for-each iterator from advancing over
                    // the changed list, which would throw ConcurrentModificationException.
                    cartList.remove(cart);
                    break;
                }
            }
        }

        // notify receivers without sending a request to the server

		Intent intent = new Intent();
        intent.putExtra("data", 0);
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		// A copy is sent first, so changing the action on intent afterwards cannot alter the first
		// broadcast. Both broadcasts carry data 0.
		context.sendBroadcast(new Intent(intent));
        intent.setAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		context.sendBroadcast(intent);
	}

	/**
	 * Finds a cart by store id.
	 */
	public BQStoreCart findStoreCart(String store_id) {
        if (cartList == null) {
            cartList = getCarts(); // lazy load
        }

        if (cartList == null || cartList.isEmpty()) return null;
		for (BQStoreCart cart : cartList) {
			// Matching is done on text: store id 12 becomes "12", so an argument such as "012"
			// finds nothing.
			if (store_id.equals(cart.store.store_id + "")) {
				return cart;
			}
		}
		return null;
	}
	
	
	public Product findProduct(int store_id, int goods_id) {
		BQStoreCart cart = findStoreCart(store_id+"");
		if (cart != null&& cart.products != null) {
			for (Product product : cart.products) {
				if (product.goods_id == goods_id) return product;
			}
		}
		return null;
	}
	public Product findProduct(String store_id, String goods_id) {
		try {
			// Returns null instead of throwing when either id is not a number.
			return findProduct(Integer.parseInt(store_id), Integer.parseInt(goods_id));
		} catch (Exception e) {

		}
		return null;
	}
	
	public Product findProduct(String store_id, String goods_id, String act_id) {
		try {
			// act_id goes through Integer.valueOf and is unboxed for the int overload. Bad input
			// in any of the three arguments yields null.
			return findProduct(Integer.parseInt(store_id), Integer.parseInt(goods_id), Integer.valueOf(act_id));
		} catch (Exception e) {

		}
		return null;
	}
	
	
	public Product findProduct(BQStore store, int goods_id, int act_id) {
		if (store == null) return null;
		BQStoreCart cart = findStoreCart(store.store_id+"");
		if (cart != null&& cart.products != null) {
			for (Product product : cart.products) {
				if (product.goods_id == goods_id && product.act_id == act_id) return product;
			}
		}
		return null;
	}
	
	
	public Product findProduct(int store_id, int goods_id, int act_id) {
		BQStoreCart cart = findStoreCart(store_id+"");
		if (cart != null&& cart.products != null) {
			for (Product product : cart.products) {
				if (product.goods_id == goods_id && product.act_id == act_id) return product;
			}
		}
		return null;
	}
	
	public void broadcastCartChanged() {
		Intent intent = new Intent();
        intent.putExtra("data", 0);
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		// Uses the same copy-then-reuse pattern as removeStoreCart, with the two actions sent in
		// the opposite order.
		context.sendBroadcast(new Intent(intent));
		intent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		context.sendBroadcast(intent);
	}

	public List<BQStoreCart> getCarts() {
        if (cartList == null) {
            // Unchecked cast. The static cache is filled only once, so later calls return the same
            // list object, which callers then mutate.
            cartList = (List<BQStoreCart>) settings.getObject(SHOPPING_CART_KEY);
        }
        if (cartList == null) {
            // Never returns null: when nothing is stored, an empty list is cached and returned.
            cartList = new ArrayList<BQStoreCart>();
        }
		return cartList;
	}

    public void saveCarts() {
        if (ShoppingCartHelper.cartList == null) {
            ShoppingCartHelper.cartList = new ArrayList<BQStoreCart>();
        }
        // The whole list is written, so every change to any store cart needs this call before it
        // reaches Settings.
        settings.putObject(SHOPPING_CART_KEY, ShoppingCartHelper.cartList);
    }
	
	
	public List<Product> getAllProducts() {
		List<BQStoreCart> carts = getCarts();
		if (carts == null) {
			return null;
		}
		
		List<Product> allProducts = new ArrayList<Product>();
		for (BQStoreCart cart : carts) {
			if (cart.products != null) {
				allProducts.addAll(cart.products);
			}
		}
		return allProducts;
	}
	
	

    public void replaceCarts(List<BQStoreCart> carts) {
        // The given list becomes the shared cache itself and is saved at once.
        ShoppingCartHelper.cartList = carts;
        saveCarts();
    }

    public void setCarts(List<BQStoreCart> carts) {
        ShoppingCartHelper.cartList = carts;
        saveCarts();
    }

    public void addProductAndSubmit(BQStore store, Product product) {
        addProduct(store, product);
        // The cart is looked up again after addProduct, so a cart created there is the one
        // submitted.
        BQStoreCart storeCart = findStoreCart(store.store_id + "");
        submitCart(storeCart);
    }

    public void addProduct(BQStore store, Product product) {
		List<BQStoreCart> carts = getCarts();

        if (carts == null) {
            carts = new ArrayList<BQStoreCart>();
        }

        // findStoreCart only decides whether the store already has a cart. The loop then finds
        // that cart by its int id in the same cached list.
        BQStoreCart foundStoreCart = findStoreCart(store.store_id + "");
        if (foundStoreCart != null) {
            for (BQStoreCart cart : carts) {
                if (cart.store.store_id == store.store_id) {
                    cart.addProduct(product);
                    break;
                }
            }
        } else {
            // A store seen for the first time gets a new cart holding this product, appended to
            // the list.
            BQStoreCart cart = new BQStoreCart(store);
            cart.addProduct(product);
            carts.add(cart);
        }
        // Receivers are notified before the list is saved.
        broadcastCartChanged();
        saveCarts();

	}

    public void updateProduct(BQStore store, Product product) {
        List<BQStoreCart> carts = getCarts();
        if (carts == null) {
            carts = new ArrayList<BQStoreCart>();
        }

        BQStoreCart foundStoreCart = findStoreCart(store.store_id + "");
        if (foundStoreCart != null) {
            for (BQStoreCart cart : carts) {
                if (cart.store.store_id == store.store_id) {
                    cart.updateProduct(product);
                    broadcastCartChanged();
                    saveCarts();
                    // Returns early so the notification and save below are not repeated.
                    return;
                }
            }
        } else {
            BQStoreCart cart = new BQStoreCart(store);
            cart.updateProduct(product);
            carts.add(cart);
        }
        broadcastCartChanged();
        saveCarts();
    }


    public void updateProduct(int store_id, Product product) {
        List<BQStoreCart> carts = getCarts();
        if (carts == null) {
            carts = new ArrayList<BQStoreCart>();
        }

        BQStoreCart foundStoreCart = findStoreCart(store_id + "");
        if (foundStoreCart != null) {
            for (BQStoreCart cart : carts) {
                if (cart.store.store_id == store_id) {
                    cart.updateProduct(product);
                    break;
                }
            }
        } else {
            // When no cart exists for this id, a BQStore carrying only store_id is created to own
            // the new cart.
            BQStore store = new BQStore();
            store.store_id = store_id;
            BQStoreCart cart = new BQStoreCart(store);
            cart.updateProduct(product);
            carts.add(cart);
        }
        broadcastCartChanged();
        saveCarts();
    }

    public void addProduct(int store_id, Product product) {
        List<BQStoreCart> carts = getCarts();
        if (carts == null) {
            carts = new ArrayList<BQStoreCart>();
        }

        BQStoreCart foundStoreCart = findStoreCart(store_id + "");
        if (foundStoreCart != null) {
            for (BQStoreCart cart : carts) {
                if (cart.store.store_id == store_id) {
                    cart.addProduct(product);
                    break;
                }
            }
        } else {
            BQStore store = new BQStore();
            store.store_id = store_id;
            BQStoreCart cart = new BQStoreCart(store);
            cart.addProduct(product);
            carts.add(cart);
        }
        broadcastCartChanged();
        saveCarts();
    }




    public void removeProduct(BQStore store, Product product) {
        removeProductFromCart(store, product);
    }

    public void removeProduct(int store_id, Product product) {
        // Only store_id is set, which is the only store field removeProductFromCart compares.
        BQStore store = new BQStore();
        store.store_id = store_id;
        removeProductFromCart(store, product);
    }

    public void removeProductFromCart(BQStore store, Product product) {

	    if (store == null) {
	        return;
        }

        List<BQStoreCart> carts = getCarts();
        if (carts == null) {
            carts = new ArrayList<BQStoreCart>();
        }

        for (BQStoreCart storeCart : carts) {
            if (storeCart.store.store_id == store.store_id) {
                storeCart.removeProduct(product);
                if (storeCart.isEmpty()) {
                    // An emptied store cart is dropped from the list. The break right after keeps
                    // the for-each iterator from running on the changed list.
                    carts.remove(storeCart);
                }
                break;
            }
        }

        broadcastCartChanged();
        saveCarts();
    }

	
	public void submitCart(BQStoreCart cart) {
		// A null cart or a null product list becomes an empty list, so nothing is sent.
		List<Product> products = cart != null && cart.products != null ? cart.products : new ArrayList<Product>();
        LogUtil.log("提交购物车信息：" + products);
		if (products!=null && products.size() != 0) {
			// Sends the store's products with the current user id from BQApplication.
			BQService.submitShoppingCart(this.context, BQApplication.getUid(), cart.store.store_id, cart.products);
		}
	}
	

	public int clearCart() {
        if (cartList != null) {
            cartList.clear();
        }
		saveCarts();
		// Always returns 0.
		return 0;
	}

}
