/*
 * Keeps search data in Settings rather than in a table. It stores a SearchWordList object and a
 * most-recent-first list of past keywords, capped at MAX_HISTORY_SIZE entries. addHistory reads
 * the stored list, reorders it and writes it back whole.
 */
package cn.draratra.buyer.core.db.helper;

import android.content.Context;
import android.net.Uri;

import cn.draratra.buyer.bean.SearchWordList;
import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.util.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryHelper extends BaseHelper
{

    public static final String SEARCH_WORD_LIST_KEY = "searchwordlist";
    public static final String SEARCH_HISTORY_KEY = "searchhistory";
    public static final int MAX_HISTORY_SIZE = 20;

    public SearchHistoryHelper(Context context)
    {
        super(context);
        // Settings is initialised with the application context so that later getInstance calls in
        // this helper find it ready.
        Settings.init(context.getApplicationContext());
    }

    @Override
    protected Uri getContentUri()
    {
        // Returns null because nothing here goes through the content provider.
        return null;
    }

    public SearchWordList getSearchWordList()
    {
        return (SearchWordList)Settings.getInstance().getObject("searchwordlist");
    }

    public void setSearchWordList(SearchWordList searchwordlist)
    {
        Settings.getInstance().putObject("searchwordlist", searchwordlist);
    }

    public void clearHistory()
    {
        List<String> list = new ArrayList<String>();
        saveHistory(list);
    }

    /**
     * Moves the keyword to the front. An existing equal entry is removed first, so the term is
     * not listed twice.
     */
    public void addHistory(String keyword)
    {
        List<String> list = getHistory();
        // When no history has been stored yet, a fresh list is used.
        if(list == null)
            list = new ArrayList<String>();
        for(Iterator<String> iterator = list.iterator(); iterator.hasNext();)
        {
            String entry = iterator.next();
            if(entry.equals(keyword))
            {
                list.remove(entry);
                // Breaking right after remove avoids using the iterator again once the list has
                // changed.
                break;
            }
        }

        list.add(0, keyword);
        // When the new keyword pushes the size to 21, the entry at index 20, the oldest, is
        // dropped, leaving 20.
        if(list.size() > 20)
            list.subList(20, 21).clear();
        saveHistory(list);
    }

    public void saveHistory(List<String> list)
    {
        Settings.getInstance().putObject("searchhistory", list);
    }

    public List<String> getHistory()
    {
        // Unchecked cast; the result is null when nothing has been saved.
        return (List<String>)Settings.getInstance().getObject("searchhistory");
    }
}
