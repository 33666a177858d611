// Stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu search SDK (not served by any
// registry): the base of the search results, telling whether anything was found.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }
}
