/*
 * Single-method callback that hands a response back as one String.
 */
package cn.draratra.buyer.core.listener;

public interface BQResopnseListener {
    public void onResponse(String response);
}
