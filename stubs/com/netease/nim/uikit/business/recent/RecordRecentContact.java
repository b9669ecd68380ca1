package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UI kit's record of recent contacts picked in the list's manage mode (UI kit
 * not served): list position -> recent contact.
 */
public class RecordRecentContact {

    private static final RecordRecentContact instance = new RecordRecentContact();

    private final Map<Integer, RecentContact> lables = new LinkedHashMap<>();

    public static RecordRecentContact getInstance() {
        return instance;
    }

    public void addLable(int key, RecentContact contact) {
        lables.put(key, contact);
    }

    public void removeLable(int key) {
        lables.remove(key);
    }

    public void removeLable(String contactId) {
        Iterator<Map.Entry<Integer, RecentContact>> it = lables.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getContactId().equals(contactId)) it.remove();
        }
    }

    public void clearLables() {
        lables.clear();
    }

    public int getLableSize() {
        return lables.size();
    }

    public List<Integer> getKeys() {
        return new ArrayList<>(lables.keySet());
    }

    public RecentContact getContactByKey(int key) {
        return lables.get(key);
    }

    public boolean isSelectContact(String contactId) {
        for (RecentContact contact : lables.values()) {
            if (contact.getContactId().equals(contactId)) return true;
        }
        return false;
    }
}
