package cn.draratra.buyer.presenter.contract;

import cn.draratra.buyer.common.base.ContentView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.List;

/**
 * Responsible for search module
 */

public interface SearchContract {

    /**
     * search takes a city name along with the keyword. The history can be loaded and cleared
     * separately from searching.
     */
    interface SearchPresenter extends MvpPresenter<SearchView> {

        /**
         * start to load search history
         */
        void loadHistory();

        /**
         * start to search nearby address by keyword
         *
         * @param cityName {@link String } location city name
         * @param keyword  {@link String } keyword to search
         */
        void search(String cityName, String keyword);

        /**
         * clear search history
         */
        void clearHistory();

    }


    /**
     * Search results and search history both arrive as PoiInfo lists, through separate calls.
     */
    interface SearchView extends ContentView {

        /**
         * show/hide search history view
         *
         * @param show {@link Boolean } show or not
         */
        void showHistoryLayer(boolean show);

        /**
         * update address poi list
         *
         * @param poiInfoList {@link List } poi list
         */
        void updateSearchPoiList(List<PoiInfo> poiInfoList);

        /**
         * update address poi history list
         *
         * @param poiInfoList {@link List } poi history list
         */
        void updateSearchPoiHistoryList(List<PoiInfo> poiInfoList);
    }

}
