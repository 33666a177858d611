package cn.draratra.buyer.data;

import cn.draratra.buyer.callback.ResultCallback;

/**
 * The user's face-to-face order (api.FaceOrderApi).
 */
public interface FaceOrderService {

    void getFaceOrder(ResultCallback<String> callback);
}
