/*
 * Collects a new inquiry, posts it, and shows a paged list of common message templates that can
 * fill in the message. UConsultReleasePresenter keeps the selections. It starts the plate,
 * supplier and date pickers through onPlateAction, onSupplierAction and onStageAction, takes their
 * results from onActivityResult, and writes labels back through the set…Result methods. Every
 * change runs updateSubmitState, which switches the parent tab's release button. Tapping that
 * button calls release(), which submits. UConsultGetCommonlyPresenter loads the template list with
 * the same page and loadingMore rollback scheme as the inquiry list. After a successful post, the
 * success screen opens and the form is reset.
 */
package com.brarenex.yx.ui.fragment.u;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.CommonlyConsultAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UConsultContent;
import com.brarenex.yx.presenter.u.UConsultGetCommonlyPresenter;
import com.brarenex.yx.presenter.u.UConsultReleasePresenter;
import com.brarenex.yx.ui.activity.g.GSelectPlateActivity;
import com.brarenex.yx.ui.activity.u.UReleaseConsultBindSupplierActivity;
import com.brarenex.yx.ui.activity.u.UReleaseConsultCalendarActivity;
import com.brarenex.yx.ui.activity.u.UReleaseConsultSuccessActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.utils.ScreeningReleaseStage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 发布询价fragment
 *
 */
public class UConsultReleaseFragment extends BaseFragment
        implements UConsultGetCommonlyPresenter.IConsultCommonlyDelegate,
                            UConsultReleasePresenter.IConsultDelegate{
    /**
     * Created in onFirstVisible. release() and the picker listeners check it for null because they
     * can be reached before that.
     */
    private UConsultReleasePresenter releasePresenter;
    private UConsultGetCommonlyPresenter commonlyPresenter;

    /**
     * Page of the common-template list, starting at 1.
     */
    private int page = 1; // 当前页码
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    private RefreshLayout refreshLayout;
    /**
     * Show the chosen plate and supplier labels; whether they are empty also decides whether the
     * release button is highlighted.
     */
    private TextView plateView,supplierView;
    private TextView dateView;
    private EditText msgEditText;
    private TextView numberView;
    private CommonlyConsultAdapter commonlyAdapter;
    private TextView emptyView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (releasePresenter != null) {
            releasePresenter.onDestroy();
        }
        if(commonlyPresenter!=null){
            commonlyPresenter.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_release_consult;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // resetForm runs last because it writes to views looked up by the earlier init methods.
        // Its setText on the message triggers the text watcher, which calls updateSubmitState on
        // the parent fragment.
        initRefreshLayout();
        initNumberView();
        initMsgInput();
        initCommonlyList();
        resetForm();
    }

    private void initRefreshLayout(){
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 刷新与加载更多的行为设置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initNumberView(){
        numberView = (TextView) findView(R.id.tv_number);
        numberView.setText("0/150字");
    }

    private void initMsgInput(){
        plateView= (TextView) findView(R.id.tv_plate);
        supplierView = (TextView) findView(R.id.tv_supplier);
        dateView= (TextView) findView(R.id.tv_date);
        msgEditText = (EditText) findView(R.id.et_msg);

        // 限制输入150字以内
        msgEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制提交按钮是否可点
                updateSubmitState();
                numberView.setText(s.length()+"/150字");
                // The toast shows whenever the text ends at 150 characters, for example when the
                // 150th character is typed or a template fills the box to the limit.
                if (s.length() >= 150) {
                    showShortToast("最多输入150字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化常用询价列表数据
     */
    private void initCommonlyList() {
        emptyView = (TextView) findView(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        commonlyAdapter=new CommonlyConsultAdapter(recyclerView);
        recyclerView.setAdapter(commonlyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        commonlyAdapter.setOnItemChildClickListener(new CommonlyItemClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        msgEditText.setOnTouchListener(new MsgTouchListener());
        plateView.setOnClickListener(new PlateClickListener());
        supplierView.setOnClickListener(new SupplierClickListener());
        dateView.setOnClickListener(new StageClickListener());
    }

    /**
     * 在tab中点击发布按钮时执行
     */
    public void release() {
        // Does nothing until onFirstVisible has created the presenter, so a tap before then is
        // ignored.
        if (releasePresenter != null) {
            releasePresenter.onReleaseAction();
        }
    }

    /**
     * 设置常用询价
     */
    private void fillTemplate(String template) {
        // The site name comes from SPUtils and defaults to an empty string.
        String siteName = (String) SPUtils.get(Contact.SITE_NAME, "");
        String selected = plateView.getText().toString();
        String DS = releasePresenter.getDestinationNames();
        // A destination is required unless the plate label is "周边游"; in that case [DS] becomes the
        // site name followed by "周边".
        if(DS.isEmpty() && !"周边游".equals(selected)){
            loadError("请选择版块目的地！");
            return;
        }
        String date = dateView.getText().toString();
        // replaceAll takes a regex, which is why the brackets are escaped; every occurrence is
        // replaced. Example: template "[DS]游，[DATE]出发", plate "周边游", site name "S" and date "D"
        // give "S周边游，D出发". With no date chosen, [DATE] becomes empty.
        String text = template.replaceAll("\\[DS\\]",
                "周边游".equals(selected) ? siteName + "周边" : DS)
                .replaceAll("\\[DATE\\]", date);

        msgEditText.setText(text);
        // Puts the cursor after the inserted text.
        msgEditText.setSelection(text.length());
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        // The date is not required. The button is highlighted only when plate, supplier and
        // message are all non-empty. The cast requires the parent fragment to be a
        // UConsultTabFragment.
        if (plateView.getText().toString().isEmpty()
                || supplierView.getText().toString().isEmpty()
                || msgEditText.getText().toString().isEmpty()) {
            ((UConsultTabFragment) getParentFragment()).onVisibilityChanged(false);
        } else {
            ((UConsultTabFragment) getParentFragment()).onVisibilityChanged(true);
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Clears any earlier date selection, then creates both presenters. From this point
        // release() and the picker listeners start working.
        ScreeningReleaseStage.getInstance().clearLables();
        if(releasePresenter==null){
            releasePresenter= new UConsultReleasePresenter(this);
        }
        if(commonlyPresenter==null){
            commonlyPresenter= new UConsultGetCommonlyPresenter(this);
        }
        showLoading("加载中...");
        page = 1;
        loadingMore = false;
        commonlyPresenter.onRefreshAction();
    }

    /**
     * 请求结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the presenter without filtering on requestCode; the presenter
        // from onFirstVisible must exist by then.
        super.onActivityResult(requestCode, resultCode, data);
        //返回结果
        releasePresenter.callBackActivityResult(requestCode,resultCode,data);
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading(String msg) {
        showLoadingWithOptions(msg,false,true);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    /**
     * 加载成功提示消息
     */
    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    /**
     * 加载失败提示消息
     */
    @Override
    public void loadError(String msg) {
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    /**
     * Tells whether the text box can scroll vertically from where it is now. Example: layout
     * height 500 and inner view height 200 give a range of 300; at scrollY 0, 0 < 299 is true.
     * When the text fits, the range is 0 or negative and both tests fail.
     */
    public static boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int viewHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int layoutHeight = editText.getLayout().getHeight();
        int range = layoutHeight - viewHeight;
        // A range of exactly 0 means the text fills the box exactly, so there is nothing to
        // scroll.
        if (range == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < range - 1;
    }

    @Override
    public void onPlateAction(int request) {
        // Started with the presenter's request code, so the chosen plate comes back through
        // onActivityResult.
        Intent intent = new Intent(activity, GSelectPlateActivity.class);
        startActivityForResult(intent, request);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onSupplierAction(int request,Bundle bundle) {
        openActivityForResult(UReleaseConsultBindSupplierActivity.class,bundle,request);
    }

    @Override
    public void onStageAction(int request) {
        Intent intent = new Intent(activity, UReleaseConsultCalendarActivity.class);
        intent.putExtra("selectable", true);
        // The calendar opens as selectable, starting from today's date formatted yyyy.MM.dd.
        intent.putExtra("startTime",new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        intent.putExtra("endTime", "5000.12.31");
        intent.putExtra("title", "出发日期");
        startActivityForResult(intent, request);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void setPlateResult(String msg) {
        // Each setter re-checks the submit state, because a changed selection can enable or
        // disable the release button.
        plateView.setText(msg);
        updateSubmitState();
    }

    @Override
    public void setSupplierResult(String msg) {
        supplierView.setText(msg);
        updateSubmitState();
    }

    @Override
    public void setStageResult(String msg) {
        dateView.setText(msg);
        updateSubmitState();
    }

    @Override
    public String getMsgText() {
        // The message is trimmed before the presenter posts it.
        return msgEditText.getText().toString().trim();
    }

    @Override
    public void onUpLoadSuccess() {
        loadSuccess("发布成功！");
        Bundle bundle=new Bundle();
        String boardParentId= releasePresenter.getBoardParentId();
        // When the board parent id is "1", it is passed on with empty destinations; otherwise the
        // board parent id is empty and the destination ids are passed. Business ids are always
        // passed.
        if("1".equals(boardParentId)){
            bundle.putString("boardParentId",boardParentId);
            bundle.putString("destinations","");
        }else{
            bundle.putString("boardParentId","");
            bundle.putString("destinations",releasePresenter.getmDestinationIds());
        }
        bundle.putString("businessId",releasePresenter.getBusinessIds());
        openActivityWithBundle(UReleaseConsultSuccessActivity.class,bundle);
        // The form is reset after the success screen starts, so it is empty when the user returns.
        resetForm();
    }

    /**
     * 重置表单
     */
    private void resetForm(){
        // Null on the first call from initView, because the presenter is created later in
        // onFirstVisible.
        if(releasePresenter!=null){
            releasePresenter.setInit();
        }
        // 清空已选择内容
        ScreeningReleaseSite.getInstance().clearLables();
        ScreeningDestination.getInstance().clearLables();
        ScreeningReleaseStage.getInstance().clearLables();
        plateView.setText("");
        supplierView.setText("");
        dateView.setText("");
        // Clearing the message fires the watcher, which sets the counter to "0/150字" and turns the
        // release button off.
        msgEditText.setText("");
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public void isLastPage(boolean show) {
        if (show) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setConsultCommonlyList(List<UConsultContent> dataList) {
        loadingMore = false;
        // A null or empty result clears the adapter and shows the empty view; the return skips
        // setData.
        if(dataList==null || dataList.size()==0){
            commonlyAdapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        commonlyAdapter.setData(dataList);
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is moved forward before the request; loadError moves it back if the request
            // fails.
            page++;
            loadingMore = true;
            commonlyPresenter.onLoadAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            loadingMore = false;
            commonlyPresenter.onRefreshAction();
        }
    }

    class CommonlyItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            // Tapping a template's child view fills the message from that template, unless
            // fillTemplate stops because no destination was chosen.
            UConsultContent item = commonlyAdapter.getData().get(position);
            fillTemplate(item.content);
        }
    }

    private class MsgTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_msg) {
                // While the message box can scroll, the parent is asked not to take the drag, so
                // the gesture scrolls the text. On ACTION_UP the parent may intercept again.
                if (isEditTextScrollable(msgEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returns false so the EditText still handles the event itself, for focus and the
            // cursor.
            return false;
        }
    }

    private class PlateClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Picker taps go through the presenter, which calls back onPlateAction,
            // onSupplierAction or onStageAction with its request code.
            if (releasePresenter!= null) {
                releasePresenter.setPlateAction();
            }
        }
    }

    private class SupplierClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (releasePresenter!= null) {
                releasePresenter.setSupplierAction();
            }
        }
    }

    /**
     * 选择出发日期
     */
    private class StageClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (releasePresenter!= null) {
                releasePresenter.setStageAction();
            }
        }
    }
}
