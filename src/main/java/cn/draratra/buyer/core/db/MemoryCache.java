/*
 * Process-wide holder of an enabled flag, false by default, and a key string.
 */
package cn.draratra.buyer.core.db;

public class MemoryCache {

    private static MemoryCache instance = null;

    private boolean enabled = false;
    private String key;

    private MemoryCache() {
    }

    /**
     * Replaces any earlier instance; getInstance returns null until this has been called.
     */
    public static void createInstance() {
        instance = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
