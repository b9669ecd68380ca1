package com.brarenex.yx.adapter.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.widget.PinnedHeaderExpandableListViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布产品-板块: brands as groups and their children as rows. A group tap opens that brand only
 * and reports it; a child tap marks and reports the child. The pinned header shows the brand
 * whose children are on top.
 */
public class BReleasePlateAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListViewNew.HeaderAdapter {

    private final Context context;
    private final ExpandableListView listView;
    private List<UBrand> brands = new ArrayList<>();
    private int selectedGroup = -1;
    private int selectedChild = -1;
    private OnBrandClickListener brandClickListener;
    private OnBrandChildClickListener brandChildClickListener;

    public BReleasePlateAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                openGroup(groupPosition);
                if (brandClickListener != null) {
                    brandClickListener.onBrandClick(brands.get(groupPosition));
                }
                return true;
            }
        });
    }

    public void setOnBrandClickListener(OnBrandClickListener listener) {
        this.brandClickListener = listener;
    }

    public void setOnBrandChildClickListener(OnBrandChildClickListener listener) {
        this.brandChildClickListener = listener;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
        this.selectedChild = -1;
        notifyDataSetChanged();
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
        notifyDataSetChanged();
    }

    /**
     * Shows the brands with the given one opened; a position outside the list opens none.
     */
    public void setData(List<UBrand> list, int newSelectPosition) {
        this.brands = list == null ? new ArrayList<UBrand>() : list;
        notifyDataSetChanged();
        if (newSelectPosition >= 0 && newSelectPosition < brands.size()) {
            openGroup(newSelectPosition);
        }
    }

    /**
     * 只展开一个板块
     */
    private void openGroup(int groupPosition) {
        for (int i = 0; i < brands.size(); i++) {
            if (i != groupPosition && listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
            }
        }
        listView.expandGroup(groupPosition);
        if (selectedGroup != groupPosition) {
            selectedGroup = groupPosition;
            selectedChild = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return brands.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<UChild> children = brands.get(groupPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    @Override
    public UBrand getGroup(int groupPosition) {
        return brands.get(groupPosition);
    }

    @Override
    public UChild getChild(int groupPosition, int childPosition) {
        return brands.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_b_release_plate_group_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_plate_group_name);
        nameView.setText(brands.get(groupPosition).getBrandName());
        nameView.setTextColor(Color.parseColor(groupPosition == selectedGroup ? "#0075FF" : "#333333"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_b_release_plate_child_item, parent, false);
        }
        final UChild child = getChild(groupPosition, childPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_plate_child_name);
        nameView.setText(child.getChildName());
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        nameView.setTextColor(Color.parseColor(selected ? "#0075FF" : "#333333"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGroup = groupPosition;
                setSelectedChild(childPosition);
                if (brandChildClickListener != null) {
                    brandChildClickListener.onBrandChildClick(brands.get(groupPosition), child);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The header comes from the screen's group layout; its first text view gets the brand name.
     */
    @Override
    public void configureHeader(View header, int groupPosition) {
        TextView nameView = findTextView(header);
        if (nameView != null) {
            nameView.setText(brands.get(groupPosition).getBrandName());
        }
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface OnBrandClickListener {
        void onBrandClick(UBrand brands);
    }

    public interface OnBrandChildClickListener {
        void onBrandChildClick(UBrand brands, UChild childs);
    }
}
