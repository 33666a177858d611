/*
 * An empty public class with no fields or methods.
 */
package cn.draratra.buyer.ui.market;

public class IMarketPresenterImpl {
}
