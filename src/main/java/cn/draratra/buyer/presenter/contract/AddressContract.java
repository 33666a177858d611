package cn.draratra.buyer.presenter.contract;

import cn.draratra.buyer.bean.MultiUserAddress;
import cn.draratra.buyer.common.base.ContentView;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.List;

public interface AddressContract {

    /**
     * Mosby MVP presenter, bound to an AddressView attached to it.
     */
    interface AddressPresenter extends MvpPresenter<AddressView> {

        /**
         * load user address
         */
        void loadAddresses();

        /**
         * delete user address by id
         *
         * @param addressId {@link String }
         */
        void deleteAddress(String addressId);

    }

    /**
     * Adds error display with a reload flag, and address list updates, on top of ContentView.
     */
    interface AddressView extends ContentView {

        /**
         * show error view
         *
         * @param message      {@link String } error message
         * @param reload       {@link Boolean } reload data or not
         */
        void showErrorView(String message, boolean reload);

        /**
         * update user address list
         *
         * @param addressList {@link List } new addresses
         */
        void updateAddress(List<MultiUserAddress> addressList);

    }
}
