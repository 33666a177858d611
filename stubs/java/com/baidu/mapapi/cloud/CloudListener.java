// Stand-in for com.baidu.mapapi.cloud.CloudListener of the Baidu LBS cloud search SDK (not served by
// any registry): the callback of CloudManager's searches.
package com.baidu.mapapi.cloud;

public interface CloudListener {

    /** error 0: searched. */
    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);
}
