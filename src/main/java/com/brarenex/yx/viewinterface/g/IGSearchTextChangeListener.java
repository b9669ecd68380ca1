/*
 * Search result listener that does not extend LoadCallback: it receives the keyword, refresh end,
 * list clearing, typed results and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.bean.Search;

import java.util.List;

public interface IGSearchTextChangeListener {
    public void setSearchWord(String key);

    public void setFinishRefresh();

    public void clearList(boolean isNeedClear);

    public void setSearchResult(List<Search> searchList, int p); //0产品 1供应商

    public void isLasePage(boolean isLastPage);
}
