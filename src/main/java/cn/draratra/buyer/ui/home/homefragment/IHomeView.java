/*
 * Display operations the home presenter calls to render store, menu, product and address data and
 * to switch between progress, empty, error and content states. It extends BSProgressView, whose
 * showProgress and hideProgress the presenter also uses.
 */
package cn.draratra.buyer.ui.home.homefragment;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Recommendation;
import cn.draratra.buyer.bean.StoreMenu;
import cn.draratra.buyer.core.view.BSProgressView;

import java.util.List;

public interface IHomeView extends BSProgressView {
    public void showStoreMenu(StoreMenu menu);
    public void showRecommendations(List<Recommendation> recommendations);
    public void showAddress(String addressName);
    public void showProducts(List<Product> products);
    public void setEmptyVisible(boolean visible);
    public void showError();
    public void showContent();
    public void showStoreClosed();
	public void updateLocation(double lat, double lng);
	public void showStore(BQStore storeInfo);

}
