/*
 * Sends wallet and fold-order requests for the user. Instance methods use the context given at
 * construction and start from HttpHelper's base parameters; setPayPassword and createRechargeOrder
 * are sent signed, the fetch calls plain, and the static addFoldOrder takes a context and a map
 * built by the caller.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.core.net.HttpHelper;

import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class UserLogic implements IUserAccountLogic {
	Context context;

	public UserLogic(Context context) {
		this.context = context;
	}

	@Override
	public void fetchWalletInfo(String access_token, String userId,
			ResponseHandlerInterface heightListener) {
		Map<String, String> params = HttpHelper.getBaseParams();

		// Among the instance methods, only this one passes the access token and user id
		// explicitly.
		params.put("access_token", access_token);
		params.put("user_id", userId);
		HttpHelper.sendPlain(context,
				"https://api.shop.example/wallet/info", params, heightListener);
	}

	/**
	 * 设置支付密码
	 */
	public void setPayPassword(String code, String pwd,
			ResponseHandlerInterface heightListener) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("pay_password", pwd);
		params.put("code", code);

		HttpHelper.sendSigned(context,
				"https://api.shop.example/wallet/paypassword", params, heightListener);
	}

	/**
	 * 获取充值金额数据
	 */
	public void fetchRechargeAmount(ResponseHandlerInterface heightListener) {
		// No fields are added; the base parameters alone form the request.
		Map<String, String> params = HttpHelper.getBaseParams();

		HttpHelper.sendPlain(context,
				"https://api.shop.example/wallet/rechargeamount", params, heightListener);
	}

	/**
	 * 创建充值订单
	 */
	public void createRechargeOrder(String amount, String agent,
			ResponseHandlerInterface handler) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("amount", amount);
		params.put("agent", agent);
		HttpHelper.sendSigned(context,
				"https://api.shop.example/wallet/rechargeorder", params, handler);
	}

	/**
	 * 获取用户钱包的流水明细
	 */
	public void fetchBalanceDetails(ResponseHandlerInterface handler) {

		Map<String, String> params = HttpHelper.getBaseParams();

		HttpHelper.sendPlain(context,
				"https://api.shop.example/wallet/balanceDetails", params, handler);
	}

	/**
	 * The caller's map is sent as given, with no base parameters added here; being static, it
	 * needs the context passed in.
	 */
	public static void addFoldOrder(Context context, Map mapFdOrder,
			ResponseHandlerInterface handler) {
		HttpHelper.sendSigned(context,
				"https://api.shop.example/user/addFoldOrder.json", mapFdOrder, handler);
	}
}
