package cn.draratra.buyer.data;

import java.util.List;

/**
 * Keyword suggestions and product search of the current store (api.SearchApi).
 */
public interface SearchService {

    void autoSuggest(String keyword, SuggestCallback callback);

    void search(String keyword, int page, SearchResultCallback callback);

    interface SuggestCallback {
        void onSuccess(List<String> suggestions);

        void onFailure();
    }

    /**
     * onSuccess gets the whole answer as text.
     */
    interface SearchResultCallback {
        void onSuccess(String result);

        void onFailure();
    }
}
