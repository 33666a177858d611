/*
 * Callback contract letting a view show and hide a progress indicator.
 */
package cn.draratra.buyer.core.view;

public interface BSProgressView {
	public void showProgress();
	
	public void hideProgress();
}
