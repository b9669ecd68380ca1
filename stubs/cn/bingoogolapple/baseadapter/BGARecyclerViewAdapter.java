package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BGA base adapter (library not served): a RecyclerView adapter over a list of
 * models, one item layout, fillData per row, child/item click listeners and an optional
 * header/footer wrapper.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
    protected int mDefaultItemLayoutId;
    protected Context mContext;
    protected List<M> mData = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    BGAOnItemChildClickListener mOnItemChildClickListener;
    BGAOnItemChildLongClickListener mOnItemChildLongClickListener;
    BGAOnRVItemClickListener mOnRVItemClickListener;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;

    public BGARecyclerViewAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
        this(recyclerView);
        mDefaultItemLayoutId = defaultItemLayoutId;
    }

    /** 填充条目数据 */
    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    /** 为条目的子控件设置点击事件，创建条目时调用一次 */
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDefaultItemLayoutId;
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BGAViewHolderHelper helper = new BGAViewHolderHelper(mRecyclerView, itemView);
        final BGARecyclerViewHolder holder = new BGARecyclerViewHolder(helper, itemView);
        helper.bind(this, holder);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRVItemClickListener != null)
                    mOnRVItemClickListener.onRVItemClick(mRecyclerView, v, holder.getViewHolderHelper().getPosition());
            }
        });
        setItemChildListener(helper, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        fillData(holder.getViewHolderHelper(), position, getItem(position));
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(BGAOnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        mOnRVItemClickListener = listener;
    }

    public M getItem(int position) {
        return mData.get(position);
    }

    public List<M> getData() {
        return mData;
    }

    /** 设置数据（保留传入的集合本身） */
    public void setData(List<M> data) {
        mData = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M model) {
        int position = mData.indexOf(model);
        if (position >= 0)
            removeItem(position);
    }

    public void addItem(int position, M model) {
        mData.add(position, model);
        notifyItemInserted(position);
    }

    public void addFirstItem(M model) {
        addItem(0, model);
    }

    public void addHeaderView(View headerView) {
        getHeaderAndFooterAdapter().headers.add(headerView);
        mHeaderAndFooterAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        getHeaderAndFooterAdapter().footers.add(footerView);
        mHeaderAndFooterAdapter.notifyDataSetChanged();
    }

    /** 加载更多/上拉加载开关：此替身自身不分页，只记下设置 */
    private boolean mLoadMoreEnabled = true, mPullUpLoadEnabled = true;

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setPullUpLoadEnabled(boolean enabled) {
        mPullUpLoadEnabled = enabled;
    }

    public int getHeadersCount() {
        return mHeaderAndFooterAdapter == null ? 0 : mHeaderAndFooterAdapter.headers.size();
    }

    /** 带header和footer的外层适配器，设置给RecyclerView */
    public HeaderAndFooterAdapter getHeaderAndFooterAdapter() {
        if (mHeaderAndFooterAdapter == null)
            mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(this);
        return mHeaderAndFooterAdapter;
    }

    public static class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 100000;
        private static final int TYPE_FOOTER = 200000;
        final List<View> headers = new ArrayList<>();
        final List<View> footers = new ArrayList<>();
        private final BGARecyclerViewAdapter<?> inner;

        HeaderAndFooterAdapter(BGARecyclerViewAdapter<?> inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size())
                return TYPE_HEADER + position;
            int inPos = position - headers.size();
            if (inPos < inner.getItemCount())
                return inner.getItemViewType(inPos);
            return TYPE_FOOTER + inPos - inner.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size())
                return new FixedHolder(headers.get(viewType - TYPE_HEADER));
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size())
                return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BGARecyclerViewHolder)
                inner.onBindViewHolder((BGARecyclerViewHolder) holder, position - headers.size());
        }
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
