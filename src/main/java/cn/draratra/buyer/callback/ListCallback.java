package cn.draratra.buyer.callback;

/**
 * A list answer for one category (id as asked for).
 */
public interface ListCallback<T> {

    void onSuccess(int categoryId, T result);
}
