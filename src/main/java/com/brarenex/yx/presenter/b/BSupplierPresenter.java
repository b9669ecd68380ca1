/*
 * Drives a supplier's detail screen: it fetches the supplier record, a paged product list and the
 * supplier's contact accounts with OkGo GET requests built by ApiRequest, parses each reply
 * through BaseJson and pushes the results to the attached view. Products build up across pages in
 * mProductList, and a pending-clear flag decides whether the next reply replaces the list or
 * appends to it. Each product reply also hands the whole list to a countdown thread. Contact
 * accounts are fetched on the first call or chat tap, cached in two lists, and the original action
 * is run again once they arrive. Every request is tagged with this presenter so stopOkGoRequest
 * can cancel them together.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.brarenex.yx.R;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.UWeiDanTimeThread;
import com.brarenex.yx.utils.WYManager;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBSupplierInterface;
import com.brarenex.yx.wy.WYAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BSupplierPresenter extends BasePresenter<IBSupplierInterface> {

    /**
     * Products from every page loaded so far; this one list is given to the view on each update
     * and to the countdown thread, and getListSize reports its size.
     */
    private List<UHomeProductWeiDan> mProductList = new ArrayList<>();
    /**
     * Set by a non-appending load, consumed by the next successful parse, and reset in onFinish so
     * that a refresh that fails does not clear the list on a later load-more.
     */
    private boolean mClearOnResult = false;
    /**
     * Filled together with mChatList from a single loadAccountList reply; holds every account,
     * online or not.
     */
    private List<Account> mPhoneList = new ArrayList<>();// 联系方式
    private List<Account> mChatList = new ArrayList<>();// 在线客服
    /**
     * Supplier loaded by getSupplierDetailsAction; the follow, call and chat actions return early
     * while it is still null.
     */
    private Business mBusiness;
    /**
     * Created on the first reply that yields a non-empty product list, then reused for later
     * pages.
     */
    private UWeiDanTimeThread mThread = null;
    /**
     * Layout code: 1 is the two-column staggered grid and 3 is the linear list; onCheckItemStyle
     * moves between these two values.
     */
    private int mItemType = 1;
    private String mSortingType = "";// 排序：升序：asc,降序：desc,默认：""
    /**
     * Passed to the countdown thread when that thread is first created.
     */
    private ITimeView mTimeView;

    public BSupplierPresenter(ITimeView timeView) {
        this.mTimeView = timeView;
    }

    // 切换Item显示类型
    public void onCheckItemStyle(RecyclerView recyclerView) {
        // Each call flips the layout: from 1 it switches to a linear list and stores 3, and from 3
        // it switches to a two-column vertical staggered grid and stores 1.
        if (mItemType == 1) {
            mView.setItemStyle(R.drawable.u_home_staggeredgrid_icon, 3);// 设置列表显示
            recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
            mItemType = 3;
        } else if (mItemType == 3) {
            mView.setItemStyle(R.drawable.u_home_list_icon, 1);// 设置瀑布模式
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mItemType = 1;
        } else {
            mView.setItemStyle(R.drawable.u_home_staggeredgrid_icon, 2);// 设置网格显示
            recyclerView.setLayoutManager(new GridLayoutManager(mView.getContext(), 2));
        }
    }

    // 切换排序样式
    public void onCheckSortingStyle() {
        // The highlight colour is applied first; the branch that returns to the default order
        // replaces it with grey.
        mView.setSortingTextColor(Color.parseColor("#0075FF"));
        int iconType;
        // 默认-》降序-》升序-》默认
        if ("".equals(mSortingType)) {
            mSortingType = "desc";
            iconType = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) {
            mSortingType = "asc";
            iconType = R.drawable.u_p_center_sorting_up;
        } else {
            mSortingType = "";
            iconType = R.drawable.u_p_center_sorting_noamal;
            mView.setSortingTextColor(Color.parseColor("#666666"));
        }

        mView.setSortingIcon(iconType);
        // Reloads with the new order sent as the "order" parameter, and the list is replaced when
        // the reply arrives instead of being appended to.
        getProductList(false);
    }

    /**
     * The two requests run independently, so their replies may arrive in either order.
     */
    public void onRefreshData() {
        // 加载供应商详情
        getSupplierDetailsAction();
        // 加载所有商品列表
        getProductList(false);
    }

    // 加载更多
    public void onLoadMoreData() {
        // Passing true keeps the current products, so the next page is appended to them.
        getProductList((true));
    }

    /**
     * 加载所有的商品列表
     */
    public void getProductList(boolean isNoClearList) {
        // The request parameters are all read from the view, so nothing is sent while it is
        // detached.
        if (mView == null) {
            return;
        }
        // When isNoClearList is false, the list is emptied when the response arrives.
        if (!isNoClearList) {
            // The flag is only ever set here; a load-more sent while a refresh is still pending
            // leaves it true, so the first reply to parse clears the list.
            mClearOnResult = true;
        }

        // Page number, page size and sort field come from the view; the presenter keeps no page
        // counter of its own.
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("businessId", mView.getBusinessId());
        values.put("pageSize", mView.getPageSize());
        values.put("sort", mView.getSort());
        values.put("order", mSortingType);
        OkGo.<String>get(new ApiRequest().buildUrl("business", "loadAllProductList", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after onSuccess or onError, so a successful parse
                        // has already consumed the flag; it is reset before the view check so this
                        // also happens after the view detaches.
                        mClearOnResult = false;
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Parses one page reply. A state of 0 shows the message and leaves the list unchanged;
     * otherwise it updates paging info, applies any pending clear, appends the page and refreshes
     * the view and the countdowns.
     */
    private void getProductResult(String result) {
        LogManager.w("TAG", "supplier>>loadAllList>>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);// 外层的数据对象
        // Lets BaseJson react to an expired login before the state is checked.
        objectJson.onCheckToken(mView.getContext());// 登录失效处理
        if (objectJson.getState() == 0) {
            mView.showErrorToast(objectJson.getMsg());
            return;
        }
        // lastPage and totalRow are read from the raw JSON apart from the typed parse below. A
        // JSONException only skips these view updates, and the products are still parsed.
        try {
            // 获取列表情况
            JSONObject jsonObject = new JSONObject(objectJson.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isLastPage);

            // 获取列表总条目数
            String totalRow = jsonObject.getString("totalRow");
            mView.setListSize(totalRow);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is mapped onto ProductData; a null result or a missing list adds
        // nothing, but the view is still refreshed.
        ProductData productData = (ProductData) JsonUitl.stringToObject(objectJson.getData(), ProductData.class);
        // The clear happens only after a successful state check, so a failed reply keeps the
        // products already shown.
        if (mClearOnResult) {
            mProductList.clear();
            mClearOnResult = false;
        }
        if (productData != null && productData.list != null) {
            mProductList.addAll(productData.list);
        }
        mView.setProducts(mProductList);

        // With no products, no countdown thread is created, and an existing thread is not given
        // the empty list.
        if (mProductList.size() == 0) {
            return;
        }
        // 初始化倒计时线程管理者
        if (mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        // The full accumulated list is passed each time, not only the page that just arrived.
        mThread.setCountTime(mProductList);
    }

    public int getListSize() {
        return mProductList.size();
    }

    /**
     * Typed target for the "list" array of the product reply.
     */
    public class ProductData {
        public List<UHomeProductWeiDan> list;
    }

    // 获取上传参数信息
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("businessId", mView.getBusinessId());
        return values;
    }


    /**
     * 加载供应商详情
     */
    public void getSupplierDetailsAction() {
        if (mView == null) {
            return;
        }
        // An empty action name together with businessId fetches the supplier record itself.
        OkGo.<String>get(new ApiRequest().buildUrl("business", "", getContentValues()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSupplierDetailsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请稍后重试");
                    }
                });
    }

    private void getSupplierDetailsResult(String result) {
        LogManager.w("TAG", "business>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);
        if (objectJson.getState() == 0) {
            mView.showErrorToast(objectJson.getMsg());
            return;
        }
        BusinessData businessData = (BusinessData) JsonUitl.stringToObject(objectJson.getData(), BusinessData.class);
        // Caching the supplier here is what allows the follow, call and chat actions to go ahead.
        mBusiness = businessData.business;
        mView.setSupplierDetails(mBusiness);
    }

    public class BusinessData {
        public Business business;
    }

    /**
     * 是否关注商家
     */
    public void setOnIsFocusListener() {
        mView.showToast("操作中，请稍等...");
        // A Handler created with no arguments runs on the looper of the calling thread, so
        // onFocusAction runs there 1500 ms later; each tap schedules its own request.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onFocusAction();
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    private void onFocusAction() {
        if (mView == null || mBusiness == null) {
            return;
        }
        // The request sends only businessId, not whether to follow or unfollow; getFocusResult
        // decides the new state from the cached flag.
        OkGo.<String>get(new ApiRequest().buildUrl("business", "collect", getContentValues()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getFocusResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请稍后重试");
                    }
                });
    }

    private void getFocusResult(String result) {
        LogManager.w("TAG", "collect>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);
        if (objectJson.getState() == 0) {
            mView.showErrorToast(objectJson.getMsg());
            return;
        }
        // 点击关注商家图标
        if (mBusiness.isCollect() == 1) {// 当前为已关注状态，取消关注
            mView.setFocusImageView(R.drawable.g_supplier_focus_normal);
            mBusiness.isCollect = 0;
            mView.showToast("取消关注成功");
        } else {
            mView.setFocusImageView(R.drawable.g_supplier_focus_selected);
            mBusiness.isCollect = 1;
            mView.showToast("关注成功");
        }
    }

    /**
     * 联系电话
     */
    public void onCallAction() {
        if (mView == null || mBusiness == null) {
            return;
        }

        // Uses the cached accounts when there are any, each shown as "nickName：phone"; otherwise
        // fetches them, and the reply calls back into this method.
        if (mPhoneList.size() > 0) {
            List<String> contactStrList = new ArrayList<>();
            for (Account account : mPhoneList) {
                contactStrList.add(account.nickName + "：" + account.phone);
            }
            mView.showPhoneList(contactStrList);
        } else {
            getAccountData(true);
        }
    }

    /**
     * 聊天
     */
    public void onChatAction() {
        if (mView == null || mBusiness == null) {
            return;
        }
        // Only accounts that were online at fetch time are here, listed by nickname in the same
        // order that getChatAccountByPosition uses.
        if (mChatList.size() > 0) {
            List<String> chatStrList = new ArrayList<>();
            for (Account account : mChatList) {
                chatStrList.add(account.nickName);
            }
            mView.showChatList(chatStrList);
        } else {
            getAccountData(false);
        }
    }

    /**
     * isCall records which action to resume after the account list arrives.
     */
    private void getAccountData(final boolean isCall) {
        OkGo.<String>get(new ApiRequest().buildUrl("business", "loadAccountList", getContentValues()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getChatListResult(response.body(), isCall);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请稍后重试");
                    }
                });
    }

    /**
     * Both lists are filled from one response. Chat keeps only accounts whose isOnline is "1",
     * while phone keeps all of them. Both lists are cleared before adding.
     */
    private void getChatListResult(String result, boolean isCall) {
        LogManager.w("TAG", "business>>loadAccountList>>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);
        if (objectJson.getState() == 0) {
            mView.showErrorToast(objectJson.getMsg());
            return;
        }
        ChatList chatList = (ChatList) JsonUitl.stringToObject(objectJson.getData(), ChatList.class);
        // A null parse or a missing array is treated as an empty list, which leads to the prompt
        // dialog below.
        List<Account> accounts = chatList != null && chatList.accountList != null ? chatList.accountList : new ArrayList<Account>();
        mChatList.clear();
        mPhoneList.clear();
        for (Account account : accounts) {
            if ("1".equals(account.isOnline)) {
                mChatList.add(account);
            }
        }
        mPhoneList.addAll(accounts);

        // The action is re-run only when its list is non-empty, so onCallAction or onChatAction
        // takes its display branch instead of fetching again.
        if (isCall) {
            if (mPhoneList.size() == 0) {
                mView.showPromptDialog("该供应商暂时没有提供联系方式！");
                return;
            }
            onCallAction();
        } else {
            // Chat can be empty while phone is not. For example, with three accounts all offline,
            // a call tap lists three entries but a chat tap shows this prompt.
            if (mChatList.size() == 0) {
                mView.showPromptDialog("该供应商暂时没有客服在线！");
                return;
            }
            onChatAction();
        }
    }

    // 加载在线联系人列表
    public class ChatList {
        public List<Account> accountList;
    }

    // 和联系人聊天
    public void onChat(final Context context, final Account account) {
        // Refuses when the target's uuid equals the current IM account's uuid.
        if (!TextUtils.isEmpty(account.uuid)
                && account.uuid.equals(WYAccount.getUuid())) {
            mView.showErrorToast("不能和自己聊天");
            return;
        }
        final WYManager wyManager = new WYManager();
        // These stored credentials are used only when a login is needed first.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        // Unless the NIM status value is 6, it logs in first and adds the friend from the login
        // success callback; otherwise it adds the friend right away.
        if (NIMClient.getStatus().getValue() != 6) {
            wyManager.onLoginJMessage(uuid, imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    wyManager.doAddFriend(context, account.uuid, true);
                }

                @Override
                public void onLoginFail(String msg) {
                    if (mView != null) {
                        mView.showErrorToast("发起会话失败，请稍后重试！");
                    }
                    LogManager.w("TAG", ">>>>>>>>>>>>>" + msg);
                }
            });
        } else {
            wyManager.doAddFriend(context, account.uuid, true);
        }

        // 添加好友
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if (mView != null) {
                    mView.onAddFriendSuccess(account.uuid);
                }
            }

            @Override
            public void onAddFriendFail(String msg) {
                if (mView != null) {
                    mView.showErrorToast("发起会话失败，请稍后重试！");
                }
            }
        });
    }

    /**
     * position indexes the entries built by onCallAction in the same order; an out-of-range value
     * throws IndexOutOfBoundsException.
     */
    public Account getPhoneNumberByPosition(int position) {
        return mPhoneList.get(position);
    }

    /**
     * position indexes the nickname list built by onChatAction from mChatList.
     */
    public Account getChatAccountByPosition(int position) {
        return mChatList.get(position);
    }

    /**
     * Does nothing when no product reply has created the thread yet.
     */
    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    /*
     * 用户拨打电话
     */
    public void doPhone(String accountId) {
        // Sends the account id to the doPhone action; every callback is empty, so the reply has no
        // effect.
        ContentValues values = new ContentValues();
        values.put("accountId", accountId);
        OkGo.<String>get(new ApiRequest().buildUrl("business", "doPhone", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Follow toggle for a single product through the product "collect" action, keyed by product
     * id; unlike the supplier version it needs no cached supplier.
     */
    public void onFocusAction(final UHomeProductWeiDan product) {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("productId", product.id);
        OkGo.<String>get(new ApiRequest().buildUrl("product", "collect", values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getFocusResult(response.body(), product);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showErrorToast("网络错误，请稍后重试");
                    }
                });
    }

    /**
     * On success it flips isCollect on the list entry whose id matches, using the state of the
     * product passed at tap time: a product that was collected is set to 0, otherwise to 1. The
     * list is then rebuilt and sent to the view again.
     */
    private void getFocusResult(String result, UHomeProductWeiDan product) {
        LogManager.w("TAG", "collect>>>>>>" + result);
        BaseJson objectJson = new BaseJson(result);
        if (objectJson.getState() == 0) {
            mView.showErrorToast(objectJson.getMsg());
            return;
        }

        mView.showToast(objectJson.getMsg());
        List<UHomeProductWeiDan> productWeiDanList = new ArrayList<>();
        for (UHomeProductWeiDan pro : mProductList) {
            if (pro.getId() == product.getId()) {
                if (product.isCollect()) {
                    pro.isCollect = 0;
                } else {
                    pro.isCollect = 1;
                }
            }
            productWeiDanList.add(pro);
        }
        // The same objects are added back in the same order, so the positions of the other
        // products do not change.
        mProductList.clear();
        mProductList.addAll(productWeiDanList);
        mView.setProducts(mProductList);
    }

    /**
     * Uses the same `this` that every request above passes to `.tag(this)`.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
