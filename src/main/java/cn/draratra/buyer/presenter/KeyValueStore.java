/*
 * Stores a string under a key, or removes it by key and value.
 */
package cn.draratra.buyer.presenter;

public interface KeyValueStore {
    public void put(String key, String value);
    public void remove(String key, String value);
}
