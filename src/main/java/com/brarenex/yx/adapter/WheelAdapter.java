/*
 * Base adapter for a wheel list. It maps list rows onto items in one of two ways: by wrapping with
 * modulo when cyclic, or with invisible padding rows before and after the items when not. Each
 * setter calls the base notifyDataSetChanged. The public notify methods are final and deprecated,
 * so callers change data through the setters.
 */
package com.brarenex.yx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarenex.yx.utils.WheelUtils;

import java.util.List;

public abstract class WheelAdapter<T> extends BaseAdapter {
	
	protected List<T> items = null;

	protected boolean cyclic = false;
	
	/**
	 * Rows visible at once; visibleItems / 2 padding rows go on each side when the wheel is not
	 * cyclic.
	 */
	protected int visibleItems = 3;
	
	protected boolean selectable = false;
	private int selectedIndex = -1;
	
	protected abstract View createItemView(int index, View convertView, ViewGroup parent);
	
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final int getCount() {
		if (cyclic) {
			return Integer.MAX_VALUE;
		} else {
			// Example: 5 items with 3 visible gives 5 + 3 - 1 = 7 rows, meaning one padding row at
			// each end.
			return !WheelUtils.isEmpty(items) ? items.size() + visibleItems - 1 : 0;
		}
	}

	@Override
	public final long getItemId(int position) {
		return !WheelUtils.isEmpty(items) ? position % items.size() : position;
	}

	@Override
	public final T getItem(int position) {
		// Position 7 with 5 items maps to item 2; an empty or null list gives null.
		return !WheelUtils.isEmpty(items) ? items.get(position % items.size()) : null;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return !selectable;
	}

	@Override
	public boolean isEnabled(int position) {
		if (selectable) {
			if (cyclic) {
				// getView and isEnabled divide by items.size(), so both need a non-empty list.
				if ((position % items.size()) == selectedIndex) {
					return true;
				}
			} else if (position == (selectedIndex + (visibleItems / 2))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int index = -1;
		View view = null;

		if (cyclic) {
			index = position % items.size();
		} else if (position >= visibleItems / 2 && position < (visibleItems / 2) + items.size()) {
			index = position - (visibleItems / 2);
		}
		
		if (index == -1) {
			// Padding rows are still built from item 0 so that the subclass gets a real item, and
			// they are hidden below.
			view = createItemView(0, convertView, parent);
		} else {
			view = createItemView(index, convertView, parent);
		}
		
		// Cyclic views never have their visibility changed here, so only the non-cyclic path
		// resets it for recycled rows.
		if (!cyclic) {
			if (index == -1) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	public final WheelAdapter setSelectable(boolean selectable) {
		if (selectable != this.selectable) {
			this.selectable = selectable;
			super.notifyDataSetChanged();
		}
		return this;
	}
	
	public final WheelAdapter setCyclic(boolean cyclic) {
		if (cyclic != this.cyclic) {
			this.cyclic = cyclic;
			super.notifyDataSetChanged();
		}
		return this;
	}

	public final WheelAdapter setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		super.notifyDataSetChanged();
		return this;
	}

	public final WheelAdapter setItems(List<T> items) {
		this.items = items;
		super.notifyDataSetChanged();
		return this;
	}
	
	@Deprecated
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Deprecated
	@Override
	public final void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}
