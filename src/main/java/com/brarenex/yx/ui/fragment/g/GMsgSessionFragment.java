package com.brarenex.yx.ui.fragment.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.badger.Badger;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GMsgSessionPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.AlertDialogUserInformation;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.g.IGMsgSessionInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 最近会话列表
 */
public class GMsgSessionFragment extends BaseFragment implements IGMsgSessionInterface {

    private UserInfoObserver userInfoObserver;
    private static final Handler uiHandler = new Handler();
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private View emptyView;
    private TextView emptyMsgView;
    private List<RecentContact> recentContacts;  // 最近联系人列表
    private Map<String, RecentContact> contactMap; // 缓冲消息（未加载完成时）

    private RecentContactAdapter adapter;
    private RecentContactsCallback recentContactsCallback;
    private ImageView deleteAllCheck;
    private boolean loaded = false;
    public static final long STICKY_TAG_FLAG = 0x1;
    private GMsgSessionPresenter presenter;
    private List<RecentContact> fetchedContacts; // 数据加载完成后的列表

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_session;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initComponents();
    }

    private void initComponents() {
        presenter = new GMsgSessionPresenter(this);
        initRefreshLayout();
        findViews();
        initAdapter();
        registerObservers(true);
        registerDropListener(true);
        registerOnlineStateObserver(true);
    }

    @Override
    protected void onFirstVisible() {
        PermissionGen.with(this).addRequestCode(1006)
                .permissions(Contact.BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //SmartRefreshLayout
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.N(false);
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loaded = false;
                loadRecentContacts(true);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        refreshLayout.finishRefresh();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        registerDropListener(false);
        registerOnlineStateObserver(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None);
        loaded = false;
        loadRecentContacts(true);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    private RelativeLayout del_layout;
    private boolean selectMode = false;//管理模式
    private boolean allSelected = false;

    @Override
    protected void initListener() {
        findView(R.id.ll_select_all).setOnClickListener(new SelectAllClickListener());
        findView(R.id.ll_del_btn).setOnClickListener(new DeleteClickListener());
        findView(R.id.tv_unread).setOnClickListener(new UnreadClickListener());
    }

    private class SelectAllClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (adapter == null) {
                return;
            }
            RecordRecentContact.getInstance().clearLables();
            if (!allSelected) {
                List<RecentContact> items = adapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    RecordRecentContact.getInstance().addLable(i, items.get(i));
                }
            }
            updateSelectAllState();
            adapter.notifyDataSetChanged();
        }
    }

    private class DeleteClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (RecordRecentContact.getInstance().getLableSize() == 0) {
                showShortToast("请选择需要删除的好友。");
                return;
            }
            new AlertDialogNew(activity).builder()
                    .setTitle("提示")
                    .setMsg("是否删除该聊天好友？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int key : RecordRecentContact.getInstance().getKeys()) {
                                RecentContact recentContact = RecordRecentContact.getInstance().getContactByKey(key);
                                deleteContact(key, recentContact);
                                LogManager.w("TAG", key + ">>>>>" + "selected>>>>>>" + UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                            }
                        }
                    })
                    .show();
        }
    }

    private void deleteContact(final int key, final RecentContact recentContact) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
        NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
        NIMClient.getService(FriendService.class).deleteFriend(recentContact.getContactId()).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                RecordRecentContact.getInstance().removeLable(key);
                if (RecordRecentContact.getInstance().getLableSize() == 0) {
                    showShortToast(getString(R.string.remove_friend_success));
                    loaded = false;
                    loadRecentContacts(true);
                    //切换至管理模块
                    ((GMsgFragment) getParentFragment()).exitManageMode();
                }
            }

            @Override
            public void onFailed(int com) {
                if (com == 408)
                    showShortToast(getString(R.string.network_is_not_available));
                else
                    showShortToast("on failed:" + com);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private class UnreadClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            ((BaseActivity) getContext()).clearUnreadCounts(true);
            //切换至管理模块
            ((GMsgFragment) getParentFragment()).exitManageMode();
        }
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        LogManager.w("TAG", "IM>>>>>" + msg);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onKickOut(String message) {
        new AlertDialogNew(activity).builder()
                .setTitle(getString(R.string.kickout_notify))
                .setMsg(String.format(getString(R.string.kickout_content), message))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void updateEmptyView() {
        adapter.notifyDataSetChanged();
        boolean showEmpty = recentContacts.isEmpty() && loaded;
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        emptyMsgView.setHint("暂无消息~");
    }

    /**
     * ****************************** 视图 ***********************************
     */

    /**
     * 初始化视图
     */
    private void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        emptyView = findView(R.id.ll_base_empty);
        emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        del_layout = (RelativeLayout) findView(R.id.rl_del_bottom);
        del_layout.setVisibility(View.GONE);
        deleteAllCheck = (ImageView) findView(R.id.iv_del_all_check);
    }

    /**
     * ****************************** 适配器 ***********************************
     */

    /**
     * 点击事件
     */
    public class NoOpItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

        }
    }

    public class NoOpRefreshListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {

        }
    }

    private SimpleClickListener<RecentContactAdapter> itemClickListener = new SimpleClickListener<RecentContactAdapter>() {

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact recentContact = adapter.getItem(position);
            if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                return;
            }
            showUserInfo(recentContact.getContactId());
        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact recentContact = adapter.getItem(position);
            if (selectMode) {
                if (RecordRecentContact.getInstance().isSelectContact(recentContact.getContactId())) {
                    RecordRecentContact.getInstance().removeLable(recentContact.getContactId());
                } else {
                    RecordRecentContact.getInstance().addLable(position, recentContact);
                }
                adapter.notifyDataSetChanged();
                updateSelectAllState();
            } else {
                if (recentContactsCallback != null) {
                    recentContactsCallback.onItemClick(recentContact);
                }
            }
        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {
            RecentContact recentContact = adapter.getItem(position);
            showSessionDialog(recentContact, position);
        }
    };


    private void initAdapter() {
        recentContacts = new ArrayList<>();
        contactMap = new HashMap<>(3);
        adapter = new RecentContactAdapter(recyclerView, recentContacts);// 没有数据
        updateSelectAllState();
        initCallback();
        adapter.setCallback(recentContactsCallback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity)); // 必须调用
        recyclerView.addOnItemTouchListener(itemClickListener);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);

        // drop event
        DropManager.getInstance().setDropListener(new DropManager.IDropListener() {
            @Override
            public void onDropBegin() {

                itemClickListener.setShouldDetectGesture(false);
            }

            @Override
            public void onDropEnd() {
                itemClickListener.setShouldDetectGesture(true);
            }
        });
    }

    /**
     * 自定义adapter callback
     */
    private void initCallback() {
        if (recentContactsCallback != null) {
            return;
        }

        recentContactsCallback = new RecentContactsCallback() {
            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                // 点击打开会话窗口 (单聊或群聊)
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(activity, recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(activity, recent.getContactId());
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public void onRecentContactsLoaded() {

            }
        };

    }

    /**
     * ************************** 在线状态 **********************************
     */
    private void registerOnlineStateObserver(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }

        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateObserver, register);
    }

    OnlineStateChangeObserver onlineStateObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            updateEmptyView();
        }
    };

    /***
     * 长按菜单项
     * @param recent
     * 会话项
     */
    private void showSessionDialog(final RecentContact recent, final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));

        final boolean isStickTop = hasTag(recent, STICKY_TAG_FLAG);
        String title =
                getString(isStickTop ? R.string.main_msg_list_clear_sticky_on_top : R.string.main_msg_list_sticky_on_top);
        dialog.addItem(title, new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                if (hasTag(recent, STICKY_TAG_FLAG)) {
                    removeTag(recent, STICKY_TAG_FLAG);
                } else {
                    addTag(recent, STICKY_TAG_FLAG);
                }
                NIMClient.getService(MsgService.class).updateRecent(recent);
                refreshList(false);
            }
        });

        dialog.addItem(getString(R.string.main_msg_list_delete_chatting), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                NIMClient.getService(MsgService.class).deleteRecentContact(recent); // 删除会话列表记录
                NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(),
                        recent.getSessionType()); // 删除聊天记录
                adapter.remove(position);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(true);
                    }
                });
            }
        });

        dialog.addItem("删除该聊天（仅服务器）", new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(recent.getContactId(), recent.getSessionType())
                        .setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                loadSuccess("删除成功");
                            }

                            @Override
                            public void onFailed(int com) {
                                loadSuccess("删除失败， code:" + com);
                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });

            }
        });
        dialog.show();
    }

    private void addTag(RecentContact recent, long tag) {
        // 添加
        recent.setTag(recent.getTag() | tag);
    }

    private void removeTag(RecentContact recent, long tag) {
        // 清除
        recent.setTag(recent.getTag() & ~tag);
    }

    private boolean hasTag(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }

    /**
     * *********************** 收发消息，处理状态变化 ************************
     */

    /**
     * 加载最近联系人列表
     */
    private void loadRecentContacts(boolean first) {
        if (loaded) {
            return;
        }

        // 延迟加载最近联系人
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (loaded) {
                    return;
                }

                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                if (code != 200 || recents == null) {
                                    // load local error
                                    return;
                                }
                                fetchedContacts = recents;
                                // 查询群聊中的@消息
                                for (RecentContact recent : fetchedContacts) {
                                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                                        loadAitMessages(recent);
                                    }
                                }
                                loaded = true;
                                applyFetchedContacts();
                            }
                        });
            }
        }, first ? 250 : 0);
    }

    private void applyFetchedContacts() {
        recentContacts.clear();
        if (fetchedContacts != null) {
            for (RecentContact item : fetchedContacts) {
                if ("ylyq-clt-default-account".equals(item.getContactId())) continue;
                recentContacts.add(item);
            }
            fetchedContacts = null;
        }
        refreshList(true);
        if (recentContactsCallback != null) {
            recentContactsCallback.onRecentContactsLoaded();
        }
    }

    private void refreshList(boolean updateBadgerCount) {
        sortContacts(recentContacts);// 排序后刷新
        updateEmptyView();

        if (updateBadgerCount) {
            int unreadNum = 0;
            for (RecentContact r : recentContacts) {
                unreadNum += r.getUnreadCount();
            }
            if (recentContactsCallback != null) {
                recentContactsCallback.onUnreadCountChange(unreadNum);
            }
            // 设置角标
            Badger.updateBadgerCount(unreadNum);
        }
    }

    private void sortContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, contactComparator);
    }

    private static Comparator<RecentContact> contactComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            long tag1 = o1.getTag() & STICKY_TAG_FLAG;
            long tag2 = o2.getTag() & STICKY_TAG_FLAG;
            if (tag1 != tag2) {
                return tag1 > tag2 ? -1 : 1;
            } else {
                long time1 = o1.getTime();
                long time2 = o2.getTime();
                return time1 == time2 ? 0 : (time1 > time2 ? -1 : 1);
            }
        }
    };

    /**
     * 注册/注销消息相关的观察者
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeRecentContact(recentContactObserver, register);
        service.observeMsgStatus(msgStatusObserver, register);
        service.observeRecentContactDeleted(recentDeletedObserver, register);
        registerTeamObserver(register);
        registerTeamMemberObserver(register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    private Map<String, Set<IMMessage>> aitMessages = new HashMap<>();
    private Observer<List<IMMessage>> messageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> imMessages) {
                    if (imMessages == null) {
                        return;
                    }
                    for (IMMessage msg : imMessages) {
                        if (!TeamMemberAitHelper.isAitMessage(msg)) {
                            continue;
                        }
                        Set<IMMessage> set = aitMessages.get(msg.getSessionId());
                        if (set == null) {
                            set = new HashSet<>();
                            aitMessages.put(msg.getSessionId(), set);
                        }
                        set.add(msg);
                    }
                }
            };

    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {
        }
    };


    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (!DropManager.getInstance().isTouchable()) {
                // 正在拖拽红点，缓存消息
                for (RecentContact r : messages) {
                    contactMap.put(r.getContactId(), r);
                }
                return;
            }
            mergeRecentContacts(messages);
        }
    };

    private void registerTeamObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
    }

    private void registerTeamMemberObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
    }

    private void registerDropListener(boolean register) {
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropListener);
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropListener);
        }
    }

    DropCover.IDropCompletedListener dropListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object id, boolean explosive) {
            if (contactMap == null || contactMap.isEmpty()) {
                return;
            }
            if (explosive) {
                if (id instanceof RecentContact) {
                    RecentContact contact = (RecentContact) id;
                    contactMap.remove(contact.getContactId());
                } else if (id instanceof String && ((String) id).contentEquals("0")) {
                    contactMap.clear(); // 一键长按后的爆裂事件
                }
            }
            // 刷新缓存的联系人
            if (!contactMap.isEmpty()) {
                List<RecentContact> recents = new ArrayList<>(contactMap.size());
                recents.addAll(contactMap.values());
                contactMap.clear();
                mergeRecentContacts(recents);
            }
        }
    };

    /**
     * 合并数据显示
     */

    private void mergeRecentContacts(List<RecentContact> recentContactList) {
        for (RecentContact contact : recentContactList) {
            final boolean isAccount = "ylyq-clt-default-account".equals(contact.getContactId());
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (contact.getContactId().equals(recentContacts.get(i).getContactId())
                        && contact.getSessionType() == recentContacts.get(i).getSessionType()) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                recentContacts.remove(index);
            }

            if (!isAccount) {
                recentContacts.add(contact);

                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    if (aitMessages.get(contact.getContactId()) != null) {
                        TeamMemberAitHelper.setRecentContactAited(contact, aitMessages.get(contact.getContactId()));
                    }
                }
            }
        }
        aitMessages.clear();
        refreshList(true);
    }

    /**
     * 消息状态变化
     */

    Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            int index = findIndexByMessageId(imMessage.getUuid());
            if (index >= 0 && index < recentContacts.size()) {
                RecentContact r = recentContacts.get(index);
                r.setMsgStatus(imMessage.getStatus());
                notifyItemChanged(index);
            }
        }
    };

    private int findIndexByMessageId(String messageId) {
        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getRecentMessageId(), messageId)) {
                return i;
            }
        }

        return -1;
    }

    // 消息状态改变之后ui的更新
    protected void notifyItemChanged(final int index) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    // 删除会话
    Observer<RecentContact> recentDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact messageItem) {
            if (messageItem != null) {
                for (RecentContact item : recentContacts) {
                    if (TextUtils.equals(item.getContactId(), messageItem.getContactId())
                            && item.getSessionType() == messageItem.getSessionType()) {
                        recentContacts.remove(item);
                        refreshList(true); // 更新视图
                        return;
                    }
                }
            } else {
                // 清空所有的会话
                recentContacts.clear();
                refreshList(true);
            }
        }
    };

    public void setRecentContactsCallback(RecentContactsCallback callback) {
        recentContactsCallback = callback;
    }

    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshList(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshList(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshList(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshList(false);
        }
    };

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshList(false);
                }
            };
        }

        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    private void loadAitMessages(final RecentContact recentContact) {
        if (recentContact == null || recentContact.getSessionType() != SessionTypeEnum.Team ||
                recentContact.getUnreadCount() <= 0) {
            return;
        }

        List<String> uuids = new ArrayList<>(1);
        uuids.add(recentContact.getRecentMessageId());
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages == null || messages.size() < 1) {
            return;
        }

        final IMMessage anchor = messages.get(0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD,
                recentContact.getUnreadCount() - 1, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != 200 || result == null) {
                            return;
                        }

                        result.add(0, anchor);

                        Set<IMMessage> aitMsgs = null;
                        for (IMMessage msg : result) {
                            if (TeamMemberAitHelper.isAitMessage(msg)) {
                                if (aitMsgs == null) {
                                    aitMsgs = new HashSet<>();
                                }
                                aitMsgs.add(msg);
                            }
                        }

                        if (aitMsgs != null) {
                            TeamMemberAitHelper.setRecentContactAited(recentContact, aitMsgs);
                            updateEmptyView();
                        }
                    }
                });
    }

    private AlertDialogUserInformation userInfoDialog;

    public void showUserInfo(String account) {
        if (userInfoDialog == null) {
            userInfoDialog = new AlertDialogUserInformation(activity);
            userInfoDialog.builder();
            userInfoDialog.setCancelable(true);
            userInfoDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        userInfoDialog.onGetUserInfoAction(account);
    }

    protected final Handler getUiHandler() {
        return uiHandler;
    }

    protected final void postRunnable(final Runnable runnable) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    protected final void postRunnableDelayed(final Runnable runnable, long delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        }, delay);
    }

    public void onVisibilityChanged(final boolean selectMode) {
        this.selectMode = selectMode;
        adapter.setShowDelCheck(selectMode);
        if (selectMode) {
            del_layout.setVisibility(View.VISIBLE);
        } else {
            del_layout.setVisibility(View.GONE);
        }
        updateSelectAllState();
    }


    /**
     * 更新全选状态
     */
    private void updateSelectAllState() {
        if (adapter == null) {
            return;
        }
        allSelected = false;
        List<RecentContact> items = adapter.getData();
        for (RecentContact contact : items) {
            if (RecordRecentContact.getInstance().isSelectContact(contact.getContactId())) {
                allSelected = true;
            } else {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            deleteAllCheck.setBackgroundResource(R.drawable.u_focus_go_share_selected);
        } else {
            deleteAllCheck.setBackgroundResource(R.drawable.u_focus_go_share_normal);
        }
    }

    @PermissionSuccess(requestCode = 1006)
    private void onPermissionsGranted() {

    }
}
