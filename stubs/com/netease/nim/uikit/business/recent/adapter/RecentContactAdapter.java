package com.netease.nim.uikit.business.recent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's recent-contacts adapter (UI kit not served): one row per
 * session, built in code (the kit's layouts are not served): select box in manage mode, avatar
 * (a child-click view), name, last message, time and unread badge.
 */
public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactAdapter.Holder> {

    private final List<RecentContact> data;
    private RecentContactsCallback callback;
    private boolean showDelCheck;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        this.data = data;
    }

    public List<RecentContact> getData() {
        return data;
    }

    public RecentContact getItem(int position) {
        return data.get(position);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setShowDelCheck(boolean showDelCheck) {
        this.showDelCheck = showDelCheck;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecentContact recent = data.get(position);
        holder.check.setVisibility(showDelCheck ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(RecordRecentContact.getInstance().isSelectContact(recent.getContactId())
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.head.loadBuddyAvatar(recent.getContactId());
        holder.name.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        holder.message.setText(digest(recent));
        holder.time.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime(), true) : "");
        holder.unread.setUnread(recent.getUnreadCount());
    }

    private String digest(RecentContact recent) {
        String text = null;
        if (recent.getAttachment() != null) {
            text = callback != null ? callback.getDigestOfAttachment(recent, recent.getAttachment()) : null;
            if (text == null) text = "[自定义消息]";
        } else {
            text = recent.getContent();
        }
        if (TeamMemberAitHelper.hasAitExtension(recent)) {
            text = "[有人@你] " + (text == null ? "" : text);
        }
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final HeadImageView head;
        final TextView name;
        final TextView message;
        final TextView time;
        final DropFake unread;

        Holder(Context context) {
            super(new LinearLayout(context));
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(12 * dp, 10 * dp, 12 * dp, 10 * dp);

            check = new ImageView(context);
            row.addView(check, new LinearLayout.LayoutParams(24 * dp, 24 * dp));

            head = new HeadImageView(context);
            head.setTag(SimpleClickListener.CHILD_CLICK_TAG);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(44 * dp, 44 * dp);
            headParams.setMargins(8 * dp, 0, 10 * dp, 0);
            row.addView(head, headParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            message = new TextView(context);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            message.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.GRAY);
            unread = new DropFake(context);
            side.addView(time);
            side.addView(unread);
            row.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
