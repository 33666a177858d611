// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch of the Baidu search SDK (not served by
// any registry). The app only makes and destroys one (newInstance(), destroy()); its suggestions
// go over HTTP (api.map.baidu.com/place/v2/suggestion), so no search member is called.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /** Nothing is held, so nothing is released. */
    public void destroy() {
    }
}
