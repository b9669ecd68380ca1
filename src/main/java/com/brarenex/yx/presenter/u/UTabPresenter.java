package com.brarenex.yx.presenter.u;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.utils.UTab_Scale2Animater;
import com.brarenex.yx.viewinterface.u.IUTabInterface;

import java.util.List;

/**
 * Presenter for the store's bottom tab bar: five tabs, indexes 0 to 4, in the order home, task,
 * consult, message, user.
 */
public class UTabPresenter extends BasePresenter<IUTabInterface> {

    private UTab_Scale2Animater mAnimater = null;

    // 设置底部显示状态
    public void onTabChecked(int id) {
        // Ids not listed here are ignored.
        switch (id) {
            case R.id.ll_home:// 首页
                mView.setCurrentItem(0);
                break;
            case R.id.ll_task:// 任务
                mView.setCurrentItem(1);
                break;
            case R.id.ll_consult:// 询价
                mView.setCurrentItem(2);
                break;
            case R.id.ll_msg:// 消息
                mView.setCurrentItem(3);
                break;
            case R.id.ll_user:// 我的
                mView.setCurrentItem(4);
                break;
        }
    }

    // 通过角标设置底部显示fragment
    public void setTabCheckedByIndex(int position) {
        mView.setCurrentItem(position);
    }

    // 切换底部显示样式
    public void onChangePageTabChecked(int position) {
        initTabNormal();

        int tabCheckedTextColor = mView.getContext().getResources().getColor(R.color.u_tab_text_selector);
        int checkedImageId = 0;
        if (position == 0) {
            checkedImageId = R.drawable.tab_home_selector;
        } else if (position == 1) {
            checkedImageId = R.drawable.tab_task_selector;
        } else if (position == 2) {
            checkedImageId = R.drawable.tab_consult_selector;
        } else if (position == 3) {
            checkedImageId = R.drawable.tab_msg_selector;
        } else if (position == 4) {
            checkedImageId = R.drawable.tab_user_selector;
        }

        // 设置底部图标为选中状态
        ImageView imageView = (ImageView) mView.getTabImgList().get(position);
        imageView.setImageResource(checkedImageId);

        // 设置底部文字为选中状态
        TextView textView = (TextView) mView.getTabTextList().get(position);
        textView.setTextColor(tabCheckedTextColor);

        if (mAnimater == null) {
            mAnimater = new UTab_Scale2Animater();
        }

        // 播放选中动画
        View subView = mView.getTabImgList().get(position);
        mAnimater.onSelectChanged(subView, true);
    }

    public void initTabNormal() {
        List<View> tabImgList = mView.getTabImgList();
        for (int i = 0; i < tabImgList.size(); i++) {
            ImageView imageView = (ImageView) tabImgList.get(i);
            int icon = 0;
            if (i == 0) {
                icon = R.drawable.tab_home_normal;
            } else if (i == 1) {
                icon = R.drawable.tab_task_normal;
            } else if (i == 2) {
                icon = R.drawable.tab_consult_normal;
            } else if (i == 3) {
                icon = R.drawable.tab_msg_normal;
            } else if (i == 4) {
                icon = R.drawable.tab_user_normal;
            }
            if (icon != 0) {
                imageView.setImageResource(icon);
            }
        }

        int tabUnCheckedTextColor = mView.getContext().getResources().getColor(R.color.u_tab_text_normal);
        for (View view : mView.getTabTextList()) {
            ((TextView) view).setTextColor(tabUnCheckedTextColor);
        }
    }
}
