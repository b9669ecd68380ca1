/*
 * Contract for a product and supplier search view: it supplies type index, keyword, sort, order,
 * paging, site, city, province, business id and date and price bounds, and receives results, the
 * last-page flag and supplier filter data.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.utils.ScreeningSearchProductPopup;

import java.util.List;

public interface IGSearchViewInfo extends LoadCallback {

    int getType(); //获取搜索类型 0产品 1供应商

    String getWord(); //获取搜索文字

    String getSort(); //排序字段 （枚举值：price）

    String getOrder(); //升降序 （枚举值：desc，asc）

    String getPageSize();

    String getPageNumber();

    String getSiteIds(); //所属站点 （多个站点以逗号隔开）

    String getBusinessId(); //供应商ID

    void setFinishRefresh();

    void isLastPage(boolean isLastPage);

    void setSearchResult(List<Search> searchList);

    String getCityIds(); //城市ID（多个城市以逗号隔开）

    String getProvinceId(); //省份id

    String getEndDate();

    String getStartDate();

    /**
     * Price bounds are plain strings like the date bounds, so any parsing happens outside this
     * interface.
     */
    String getEndPrice();

    String getStartPrice();

    void setProductSupplierList(List<ScreeningSearchProductPopup.RightSupplier> data);
}
