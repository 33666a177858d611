/*
 * Login screen contract: progress, password clearing, messages, errors and success.
 */
package cn.draratra.buyer.core.view;

public interface ILoginView extends BSProgressView {
	public void clearPassword();

	public void showMessage(String message);

	public void showLoginError(String error);

	public void onLoginSuccess();
}
