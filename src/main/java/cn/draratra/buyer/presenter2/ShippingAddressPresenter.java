/*
 * Loads the user's shipping addresses, either every saved one or only those tied to the sellers of
 * an order, and hands the mapped list to the view. Both requests post through HttpRequestHelper
 * with a BaseHttpResponseHandler that reports back to this presenter, tagged with a request code.
 * handleSuccResp uses that code to pick the mapper. Content is shown on finish and on success, and
 * an error view is shown on either kind of failure.
 */
package cn.draratra.buyer.presenter2;

import android.content.Context;

import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.common.base.WeakViewPresenter;
import cn.draratra.buyer.common.utils.JsonUtils;
import cn.draratra.buyer.common.utils.UserSession;
import cn.draratra.buyer.entity.BaseResponse;
import cn.draratra.buyer.http.BaseHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.presenter.contract.AddressContract;
import cn.draratra.buyer.ui.activity.address.AddressMapper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ShippingAddressPresenter extends WeakViewPresenter<AddressContract.AddressView>
        implements BaseHttpResponseHandler.ResponseListener, AddressContract.AddressPresenter {

    /**
     * Request codes tell the two responses apart in the shared callbacks: 10001 selects the
     * all-address mapper and 10002 the order mapper.
     */
    private final int listAllRequestCode = 10001;
    private final int listOrderRequestCode = 10002;
    private Context context;

    public ShippingAddressPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadAddresses() {
        requestAddressList(UserSession.getUserId(),this);
    }

    @Override
    public void loadOrderAddresses(String sellerIds) {
        // Store id and user id come from the session; sellerIds is passed through unchanged.
        requestOrderAddressList(UserSession.getStoreId(),sellerIds,UserSession.getUserId(),this);
    }


    /**
     * 所有可用地址
     */
    private void requestAddressList(String user_id,BaseHttpResponseHandler.ResponseListener handler) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        String url = "https://api.store.example/shippingaddress/listall";
        HttpRequestHelper.post3(context, url, params, new BaseHttpResponseHandler(context, listAllRequestCode, handler));
    }

    /**
     * 拉去客户端与商家配送关系地址列表
     */
    private void requestOrderAddressList(String store_id,String seller_ids,String user_id,BaseHttpResponseHandler.ResponseListener handler) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", user_id);
        params.put("store_id", store_id);
        params.put("seller_ids", seller_ids);
        String url = "https://api.store.example/shippingaddress/listfororder";
        HttpRequestHelper.post3(context, url, params, new BaseHttpResponseHandler(context, listOrderRequestCode, handler));
    }



    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onFinish(int requestCode) {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    @Override
    public void handleSuccResp(int requestCode, String result) {
        if (isViewAttached()) {
            getView().showContent();
        }

        // Both endpoints are parsed into the same wrapper around an address list.
        Type resultType = new TypeToken<BaseResponse<List<UserAddress>>>() {}.getType();
        BaseResponse<List<UserAddress>> response = JsonUtils.getGson().fromJson(result, resultType);
        List<UserAddress> adrs = response.getData();
        // A response with any other code is parsed but then ignored.
        if (requestCode == listAllRequestCode) {
            // With no data the view keeps its old list; content was already shown above.
            if (adrs == null) {
                return;
            }

            if (isViewAttached()) {
                getView().updateAddress(AddressMapper.mapAll(adrs));
            }
        } else if (requestCode == listOrderRequestCode) {
            if (adrs == null) {
                return;
            }
            if (isViewAttached()) {
                getView().updateAddress(AddressMapper.mapForOrder(adrs));
            }
        }
    }

    @Override
    public void handleFailResp(int requestCode, String failString, int errno) {
        if (isViewAttached()) {
            // failString comes from the handler, and errno is not used.
            getView().showErrorView(failString, true);
        }
    }

    @Override
    public void handleFail(int requestCode) {
        if (isViewAttached()) {
            // A transport-level failure carries no message, so an empty one is shown.
            getView().showErrorView("", true);
        }
    }

}
