/*
 * Declares the loading contract the home presenter uses and the two listener types that receive
 * its results. Each load call takes its listener as an argument, and the implementation reports
 * the parsed data or an error message back through that listener once the server answers.
 */
package cn.draratra.buyer.ui.home.homefragment;

import android.content.Context;

import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Recommendation;
import cn.draratra.buyer.bean.StoreMenu;

import java.util.List;

public interface IHomeInteractor {
    
    void loadStoreMenu(Context context, int storeId, StoremenuResopnseListener listener);

    void loadRecommendations(Context context, int storeId, int page, RecommendationResopnseListener resopnseListener);

    public interface StoremenuResopnseListener {

        void onStoreMenuLoaded(StoreMenu menu);

        void onMenuError(String errorMsg);
    }

    public interface RecommendationResopnseListener {

        void onRecommendationsLoaded(List<Recommendation> hots);
        void onProductsLoaded(List<Product> hots);

        void onRecommendationError(String errorMsg);
    }

}
