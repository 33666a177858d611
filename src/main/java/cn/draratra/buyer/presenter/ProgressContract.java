/*
 * Lets a caller dismiss whatever progress dialog is shown.
 */
package cn.draratra.buyer.presenter;

public interface ProgressContract {
    void dismissDialog();
}
