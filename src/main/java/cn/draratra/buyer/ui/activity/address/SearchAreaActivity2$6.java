package cn.draratra.buyer.ui.activity.address;

import cn.draratra.buyer.bean.HttpResult;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic type HttpResult<List<String>> for Gson despite erasure.
 */
class SearchAreaActivity2$6 extends TypeToken<HttpResult<List<String>>> {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$6(SearchAreaActivity2 activity) {
    this.activity = activity;
  }
}
