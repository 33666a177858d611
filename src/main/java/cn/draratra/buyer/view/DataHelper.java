/*
 * Public constant key names for search history and the search word list.
 */
package cn.draratra.buyer.view;

public class DataHelper {
	public static final String SEARCH_HISTORY_KEY = "searchhistory";
	public static final String SEARCH_WORD_LIST_KEY = "searchwordlist";
	/** 最多保留的搜索历史数 */
	public static final int MAX_HISTORY_SIZE = 10;
}
