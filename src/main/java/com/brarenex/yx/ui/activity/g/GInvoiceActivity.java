package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Invoice;
import com.brarenex.yx.presenter.g.GInvoicePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.g.IGInvoiceViewInfo;

import java.util.List;

/**
 * 开票记录: the paged list of the account's invoices. The next page loads when the list is
 * scrolled to its end, until the server reports the last page.
 */
public class GInvoiceActivity extends MvpActivity implements IGInvoiceViewInfo {

    private static final int PAGE_SIZE = 10;

    private int pageNumber = 1;
    private boolean lastPage = false;
    private boolean loading = false;
    private InvoiceAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_invoice);
        ActivityManager.addActivity(this, "GInvoiceActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GInvoicePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GInvoiceActivity");
    }

    @Override
    public GInvoicePresenter createPresenter() {
        return new GInvoicePresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initView() {
        emptyView = getView(R.id.tv_invoice_empty);
        final RecyclerView recyclerView = (RecyclerView) getView(R.id.rv_invoice);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InvoiceAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 滑到底部加载下一页
                if (dy > 0 && !loading && !lastPage
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    pageNumber++;
                    ((GInvoicePresenter) presenter).getInvoiceListData(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        LoadDialog.show(this, "加载中...", false, false);
        loading = true;
        pageNumber = 1;
        ((GInvoicePresenter) presenter).getInvoiceListData(false);
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void isLastPage(boolean isLastPage) {
        this.lastPage = isLastPage;
    }

    public void setListData(List<Invoice> list) {
        adapter.setData(list);
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void showToast(String message) {
        showToast2(message);
    }

    @Override
    public void hideLoading() {
        loading = false;
        LoadDialog.dismiss(this);
    }

    /**
     * One invoice per row: its title and when it was made out.
     */
    private static class InvoiceAdapter extends BGARecyclerViewAdapter<Invoice> {

        InvoiceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_g_invoice_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Invoice model) {
            helper.setText(R.id.tv_invoice_title, model.title);
            helper.setText(R.id.tv_invoice_time, model.createTime);
        }
    }
}
