package cn.draratra.buyer.presenter.contract;

import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.common.base.ContentView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.List;

/**
 * Responsible for location select module
 */

public interface LocationSelectContract {

    /**
     * Drives location choice from three sources: the current position, often-used addresses and
     * nearby addresses.
     */
    interface LocationPresenter extends MvpPresenter<LocationView> {

        /**
         * start locate process
         */
        void startLocate();

        /**
         * User frequently selected address
         */
        void loadOftenAddresses();

        /**
         * user near address
         */
        void loadNearAddresses();

        void relocate();

    }


    /**
     * Each list has separate update and show/hide calls, so a list can be hidden without replacing
     * its contents. The location result gives a success flag along with the BDLocation.
     */
    interface LocationView extends ContentView {

        /**
         * show/hide location loading view
         *
         * @param show {@link Boolean } show or not
         */
        void showLocationLoading(boolean show);

        /**
         * location result callback
         *
         * @param success         {@link Boolean } location success or fail
         * @param bdLocation      {@link BDLocation } baidu location
         */
        void onLocationResult(boolean success, BDLocation bdLocation);

        /**
         * show/hide Login view
         *
         * @param show {@link Boolean } show or not
         */
        void showLoginView(boolean show);

        /**
         * update user often address list
         *
         * @param addressList {@link cn.draratra.buyer.bean.UserAddress } address list
         */
        void updateOftenAddressList(List<UserAddress> addressList);

        /**
         * show/hide often address list
         *
         * @param show {@link Boolean } show or not
         */
        void showOftenAddress(boolean show);

        /**
         * update user near address list
         *
         * @param addressList {@link PoiInfo} address list
         */
        void updateNearAddressList(List<PoiInfo> addressList);

        /**
         * show/hide near address list
         *
         * @param show {@link Boolean } show or not
         */
        void showNearAddress(boolean show);

    }
}
