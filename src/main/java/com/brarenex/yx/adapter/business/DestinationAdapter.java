package com.brarenex.yx.adapter.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.utils.ScreeningDestination;

/**
 * 发布产品-目的地: the destination chips; a tap toggles the destination in the
 * ScreeningDestination selection (keyed by position) and reports the change.
 */
public class DestinationAdapter extends com.brarenex.yx.adapter2.DestinationAdapter {

    private OnSelectChangedListener listener;

    public DestinationAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                toggle(position);
            }
        });
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    private void toggle(int position) {
        Destination destination = (Destination) getItem(position);
        if (destination.isSelected()) {
            destination.setSelected(false);
            ScreeningDestination.getInstance().removeLable(position);
        } else if (ScreeningDestination.getInstance().addLableToMax(position, destination)) {
            destination.setSelected(true);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    public interface OnSelectChangedListener {
        void onSelectChanged();
    }
}
