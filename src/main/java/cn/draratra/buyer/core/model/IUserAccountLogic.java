/*
 * Contract for fetching a user's wallet information with an access token and user id.
 */
package cn.draratra.buyer.core.model;

import com.loopj.android.http.ResponseHandlerInterface;

public interface IUserAccountLogic {
	/**
	 * 获取用户钱包信息
	 */
	public void fetchWalletInfo(String access_token, String userId, ResponseHandlerInterface handler);

}
