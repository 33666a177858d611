package cn.draratra.buyer.callback;

/**
 * The answer of an api call: onSuccess with the result, or one of three failures (the server said
 * no, the call failed, the answer could not be read). A failure the caller does not handle goes to
 * onError.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    default void onFailure(String message) {
        onError(message);
    }

    default void onError(String message) {
    }

    default void onException(String message) {
        onError(message);
    }
}
