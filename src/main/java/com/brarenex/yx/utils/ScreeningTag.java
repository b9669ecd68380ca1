/*
 * Singleton holding two independent selections: destinations keyed by int id, and tag ints grouped
 * under int keys. addTags creates each tag list with one tag, and removeTags drops a key once its
 * list empties. getTagsStr serialises the groups as key:tag,tag entries joined by semicolons.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.Destination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScreeningTag {
	private static ScreeningTag instance;

	public static ScreeningTag getInstance() {
		if (instance == null) {
			instance = new ScreeningTag();
		}
		return instance;
	}

	ConcurrentHashMap<Integer, List<Integer>> mTags;

	private ConcurrentHashMap<Integer, Destination> mLables;

	public ScreeningTag() {
		mTags = new ConcurrentHashMap<Integer, List<Integer>>();
		mLables = new ConcurrentHashMap<Integer, Destination>();
	}

	public void addLable(int id, Destination d) {
		mLables.put(id, d);
	}

	public void removeLable(int id) {
		mLables.remove(id);
	}

	public void clearLables() {
		mLables.clear();

	}

	public int getLableSize() {
		return mLables.size();
	}

	public String getLableStr() {
		String str = "";
		for (Map.Entry<Integer, Destination> l : mLables.entrySet()) {
			str += l.getValue().name + " ";
		}
		return str;
	}

	/**
	 * Finds the key by scanning entries; a matching list gets the tag appended even if already
	 * present, else a new one-tag list is stored.
	 */
	public void addTags(int key, int tag) {
		boolean isHave = false;
		for (Map.Entry<Integer, List<Integer>> t : mTags.entrySet()) {
			int key2 = t.getKey();
			List<Integer> values = t.getValue();
			if (key2 == key) {
				values.add(tag);
				isHave = true;
				break;
			}
		}
		if (!isHave) {
			List<Integer> v = new ArrayList<Integer>();
			v.add(tag);
			mTags.put(key, v);
		}
	}

	public void removeTags(int key, int tag) {
		for (Map.Entry<Integer, List<Integer>> t : mTags.entrySet()) {
			int key2 = t.getKey();
			List<Integer> v = t.getValue();
			if (key2 == key) {
				for (int i = 0; i < v.size(); i++) {
					int value = v.get(i);
					if (value == tag) {
						// Stepping i back rechecks the element that shifted into slot i, so
						// adjacent duplicates are all removed.
						v.remove(i);
						i--;
					}
				}
			}
			// This emptiness check runs for every entry, not only the matching key.
			if (v.size() == 0) {
				mTags.remove(key2);
			}
		}
	}

	public void clearTags() {
		mTags.clear();
	}

	public ConcurrentHashMap<Integer, List<Integer>> getTagsList() {
		return mTags;
	}

	public String getTagsStr() {
		String str = "";
		for (Map.Entry<Integer, List<Integer>> t : mTags.entrySet()) {
			int key = t.getKey();
			List<Integer> list = t.getValue();
			str += key + "";
			String st = "";
			for (int tag : list) {
				st += tag + ",";
			}
			// Example: key 1 with tags 4 and 5 and key 2 with tag 7 give 1:4,5;2:7 once the final
			// semicolon is cut.
			str += ":" + st.substring(0, st.length() - 1) + ";";
		}
		if (!"".equals(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
}
