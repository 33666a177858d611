// Stand-in for com.baidu.mapapi.cloud.DetailSearchResult of the Baidu LBS cloud search SDK (not
// served by any registry): named by CloudListener; the stand-in search sends none.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
