/*
 * Loads a three-level tree of boards, sub-boards and destinations, applies the selection rules
 * when a board is tapped, and turns the final selection into display text plus comma-joined names
 * and ids for the delegate. loadData fetches the board list and passes it straight to
 * setPlateList. onCheckSelected changes the selection flags on the given beans in place and sends
 * them again. onConfirmListener then reads those flags through the private getters. lastBrandId is
 * the only state kept between taps, and stopOkGoRequest both cancels tagged requests and drops the
 * delegate.
 */
package com.brarenex.yx.presenter.g;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.List;

public class GSelectPlatePresenter {

    private IGSelectPlateDelegate delegate;
    /**
     * Id of the board passed to the previous onCheckSelected call; it starts at -1, so the first
     * tap on any board whose id is not -1 counts as a change.
     */
    private int lastBrandId = -1;

    public GSelectPlatePresenter(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Refresh and load-more both reload the whole board list; nothing is paged.
     */
    public void onRefreshAction() {
        loadData();
    }

    public void onLoadMoreAction() {
        loadData();
    }

    public void loadData() {
        if (delegate == null) return;
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.boardListUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getBoardListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    private void getBoardListResult(String json) {
        LogManager.w2length("TAG", "loadBoardList>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // boardList is sent as parsed, with no selection reset, to setPlateList.
        PlateData data = (PlateData) JsonUitl.stringToObject(baseJson.getData(), PlateData.class);
        List<UBrand> catlist = data.boardList;
        delegate.setPlateList(catlist);
    }

    /**
     * Tapping a board other than the previous one clears every sub-board and destination selection
     * on all boards. The tapped board's flag becomes the inverse of curUBrand's current flag, and
     * every other board is deselected. A board left unselected is switched back on if any of its
     * sub-boards is still selected. The same bean objects are sent again in a new list.
     */
    public void onCheckSelected(List<UBrand> beans, UBrand curUBrand) {
        List<UBrand> uBrands = new ArrayList<>();
        for (UBrand uBrand : beans) {
            // Tested for each board against the same tap, so on a change all boards lose their
            // lower-level selections, not only the tapped one.
            if (lastBrandId != curUBrand.getBrandId()) {
                List<UChild> list = uBrand.getChildList();
                if (list != null) {
                    for (UChild uChild : list) {
                        uChild.setSelected(false);
                        // getChildren must be non-null for every sub-board here, while
                        // getChildList is null-checked.
                        for (Destination destination : uChild.getChildren()) {
                            destination.setSelected(false);
                        }
                    }
                }
            }
            if (uBrand.getBrandId() == curUBrand.getBrandId()) { // 品牌选中
                // curUBrand's flag is read before setSelect runs, so passing an element of beans
                // as curUBrand still toggles it correctly.
                uBrand.setSelect(!curUBrand.isSelect());
            } else {
                uBrand.setSelect(false);
            }
            // Example: board 3 is selected with sub-board 7 selected; tapping board 3 again
            // (lastBrandId 3) toggles it off, then this check finds sub-board 7 and selects the
            // board again.
            if (!uBrand.isSelect()) {
                // 判断是否二级版块选中
                boolean isChildSelected = false;
                List<UChild> list = uBrand.getChildList();
                if (list != null) {
                    for (UChild uChild : list) {
                        if (uChild.isSelected()) {
                            // 有1个选中就行
                            isChildSelected = true;
                            break;
                        }
                    }
                }
                if (isChildSelected) {
                    uBrand.setSelect(true);
                }
            }
            uBrands.add(uBrand);
        }
        // Recorded after the loop so every board in this pass was compared against the previous
        // tap.
        lastBrandId = curUBrand.getBrandId();
        delegate.setPlateList(uBrands);
    }

    /*确定按钮点击响应*/
    public void onConfirmListener(List<UBrand> beans) {
        String brandName = "";
        String childName = "";
        String destinationName = "";
        boolean isShowPoin = false;
        StringBuffer stringBuffer = new StringBuffer();
        // For each selected board, a board without sub-boards adds only its name and ends the
        // scan; otherwise each selected sub-board adds "board→sub-board", a newline and "城市：",
        // followed by its selected destination names joined with "、".
        for (UBrand groupBean : beans) {
            LogManager.w("TAG", ">>>>>>Brand isSelect：" + groupBean.isSelect());
            if (!groupBean.isSelect()) {
                continue;
            }
            List<UChild> list = groupBean.getChildList();
            brandName = groupBean.getBrandName();
            // 说明选中了品牌，则不继续处理
            if (list == null) {
                stringBuffer.append(brandName);
                // break leaves the board loop, so later selected boards are not added to the text.
                break;
            }
            for (UChild tag : list) {
                LogManager.w("TAG", ">>>>>>Child isSelect：" + tag.isSelected());
                if (!tag.isSelected()) {
                    continue;
                }
                brandName = groupBean.getBrandName();
                childName = tag.getChildName();
                // isShowPoin turns true after the first sub-board entry, so entries are separated
                // by newlines with none before the first.
                if (isShowPoin) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append(brandName);
                stringBuffer.append("→");
                stringBuffer.append(childName);
                stringBuffer.append("\n");
                stringBuffer.append("城市：");
                String cityName = "";
                List<Destination> destinations = tag.getChildren();
                for (Destination destination : destinations) {
                    LogManager.w("TAG", ">>>>>>Destination isSelect：" + destination.isSelected());
                    if (destination.isSelected()) {
                        destinationName = destination.getName();
                        cityName = cityName + destinationName + "、";
                    }
                }
                if (!cityName.isEmpty()) {
                    // Drops the trailing "、"; destinations X and Y selected under A→B give "A→B",
                    // a newline, then "城市：X、Y".
                    cityName = cityName.substring(0, cityName.length() - 1);
                }

                stringBuffer.append(cityName);
                isShowPoin = true;
            }
        }
        LogManager.e("TAG", "展示样式>>>>>>>>>>>>>>>>>" + stringBuffer.toString());
        LogManager.e("TAG", "选中的一级版块names：" + getBoardParentName(beans) + ">>>ids：" + getBoardParentId(beans));
        LogManager.e("TAG", "选中的二级版块names：" + getBoardNames(beans) + ">>>ids：" + getBoardIds(beans));
        LogManager.e("TAG", "选中的目的地names：" + getDestinationNames(beans) + ">>>ids：" + getDestinationIds(beans));
        // The getters run again here with the same beans, so they return the same strings that
        // were just logged.
        delegate.callBackResult(stringBuffer.toString(), getBoardParentName(beans), getBoardParentId(beans), getBoardNames(beans)
                , getBoardIds(beans), getDestinationNames(beans), getDestinationIds(beans));
    }

    /**
     * 被选中的一级版块ID
     */
    private String getBoardParentId(List<UBrand> beans) {
        // Only the first selected board counts; with none selected the result is "-1".
        int boardParentId = -1;
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                boardParentId = groupBean.getBrandId();
                break;
            }
        }
        return boardParentId + "";
    }

    /**
     * 被选中的一级版块名称
     */
    private String getBoardParentName(List<UBrand> beans) {
        // Empty when no board is selected.
        String boardParentName = "";
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                boardParentName = groupBean.getBrandName();
                break;
            }
        }
        return boardParentName;
    }

    /**
     * 被选中的二级版块ID
     */
    private String getBoardIds(List<UBrand> beans) {
        // Walks every selected board, its selected sub-boards and their selected destinations. A
        // sub-board id is added once per selected destination, so sub-board 5 with destinations 11
        // and 12 selected gives "5,5", which lines up position by position with "11,12" from
        // getDestinationIds.
        String boardIds = "";
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                List<UChild> tags = groupBean.getChildList();
                // A selected board with a null sub-board list makes the whole result empty, even
                // if earlier boards added ids.
                if (tags == null) return "";
                for (UChild tg : tags) {
                    if (tg.isSelected()) {
                        List<Destination> destinations = tg.getChildren();
                        for (Destination destination : destinations) {
                            if (destination.isSelected()) {
                                boardIds = boardIds + tg.getChildId() + ",";
                            }
                        }
                    }
                }
            }
        }
        boardIds = boardIds + "";
        if (!boardIds.isEmpty()) {
            // Strips the final comma; the result stays empty when nothing matched.
            boardIds = boardIds.substring(0, boardIds.length() - 1);
        }
        return boardIds;
    }

    /**
     * 被选中的二级版块名称
     */
    private String getBoardNames(List<UBrand> beans) {
        // Same walk as getBoardIds, so a name repeats once per selected destination and lines up
        // with getDestinationNames.
        String boardNames = "";
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                List<UChild> tags = groupBean.getChildList();
                if (tags == null) return "";
                for (UChild tg : tags) {
                    if (tg.isSelected()) {
                        List<Destination> destinations = tg.getChildren();
                        for (Destination destination : destinations) {
                            if (destination.isSelected()) {
                                boardNames = boardNames + tg.getChildName() + ",";
                            }
                        }
                    }
                }
            }
        }
        boardNames = boardNames + "";
        if (!boardNames.isEmpty()) {
            boardNames = boardNames.substring(0, boardNames.length() - 1);
        }
        return boardNames;
    }

    /**
     * 被选中的目的地ID
     */
    private String getDestinationIds(List<UBrand> beans) {
        // Same walk again; destination ids are joined in board, sub-board, destination order.
        String destinationIds = "";
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                List<UChild> tags = groupBean.getChildList();
                if (tags == null) return "";
                for (UChild tg : tags) {
                    if (tg.isSelected()) {
                        List<Destination> destinations = tg.getChildren();
                        for (Destination destination : destinations) {
                            if (destination.isSelected()) {
                                destinationIds = destinationIds + destination.getId() + ",";
                            }
                        }
                    }
                }
            }
        }
        destinationIds = destinationIds + "";
        if (!destinationIds.isEmpty()) {
            destinationIds = destinationIds.substring(0, destinationIds.length() - 1);
        }
        return destinationIds;
    }

    /**
     * 被选中的目的地名称
     */
    private String getDestinationNames(List<UBrand> beans) {
        // Names are joined with "," here, unlike the "、" used in the display text.
        String destinationNames = "";
        for (UBrand groupBean : beans) {
            if (groupBean.isSelect()) {
                List<UChild> tags = groupBean.getChildList();
                if (tags == null) return "";
                for (UChild tg : tags) {
                    if (tg.isSelected()) {
                        List<Destination> destinations = tg.getChildren();
                        for (Destination destination : destinations) {
                            if (destination.isSelected()) {
                                destinationNames = destinationNames + destination.getName() + ",";
                            }
                        }
                    }
                }
            }
        }
        destinationNames = destinationNames + "";
        if (!destinationNames.isEmpty()) {
            destinationNames = destinationNames.substring(0, destinationNames.length() - 1);
        }
        return destinationNames;
    }

    /**
     * Also clears the delegate, so later loadData calls return at once; the class has no separate
     * onDestroy.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
        if (delegate != null) {
            delegate = null;
        }
    }

    /**
     * Holds the boardList field parsed by JsonUitl from the reply's data object.
     */
    class PlateData {
        public List<UBrand> boardList;
    }

}
