/*
 * Fills wheel rows with the name of a province, city or zone, chosen by the type string passed to
 * the constructor.
 */
package com.brarenex.yx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.widget.WheelItem;

public class AreaWheelAdapter<T> extends WheelAdapter<T> {

	private Context context;
	/**
	 * Selects which bean class each item is cast to; the items set on the adapter must match it,
	 * or the cast throws.
	 */
	private String type;

	public AreaWheelAdapter(Context context,String type) {
		this.context = context;
		this.type = type;
	}
	
	@Override
	public View createItemView(int index, View convertView, ViewGroup parent) {
		// Builds a new WheelItem only when no recycled view is passed in.
		if (convertView == null) {
			convertView = new WheelItem(context);
		}
		
		WheelItem wheelItem = (WheelItem) convertView;
	
		if("province".equals(type)){
			Province p = (Province) getItem(index);
			if (wheelItem instanceof CharSequence) {
				wheelItem.setText(p.name);
			} else {
				wheelItem.setText(p.name);
			}
		}else if("city".equals(type)){
			City c = (City) getItem(index);
			if (wheelItem instanceof CharSequence) {
				wheelItem.setText(c.name);
			} else {
				wheelItem.setText(c.name);
			}
		}else{
			Zone z = (Zone) getItem(index);
			if (wheelItem instanceof CharSequence) {
				wheelItem.setText(z.name);
			} else {
				wheelItem.setText(z.name);
			}
		}
		
		return convertView;
	}

}
