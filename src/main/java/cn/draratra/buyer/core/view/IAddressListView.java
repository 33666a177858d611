/*
 * Progress-capable view contract that can also display an error message.
 */
package cn.draratra.buyer.core.view;

/**
 * 联系人地址列表
 *
 */
public interface IAddressListView extends BSProgressView {
	void showError(String error);
	
}
