/*
 * Maps bottom-tab clicks to page indices 0 to 4 and restyles the tab bar for a selected page.
 * Every icon and label is first reset to its normal look, and then the selected one gets its
 * selector drawable, the selected text colour and a scale animation. The view supplies the pager
 * through setCurrentItem and two parallel lists of icon and label views, indexed by the same
 * position.
 */
package com.brarenex.yx.presenter.b;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.utils.UTab_Scale2Animater;
import com.brarenex.yx.viewinterface.b.IBTabInterface;

import java.util.List;

public class BTabPresenter extends BasePresenter<IBTabInterface>{

    /**
     * Created on the first selection and reused afterwards.
     */
    private UTab_Scale2Animater mAnimater = null;

    // 设置底部显示状态
    public void onTabChecked(int id) {
        // An id not listed below leaves the current page unchanged.
        switch (id) {
            case R.id.ll_home:// 首页
                mView.setCurrentItem(0);
                break;
            case R.id.ll_photo:
                mView.setCurrentItem(1);
                break;
            case R.id.ll_release:// 发布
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

        // Resetting first means only the newly chosen tab appears selected.
        initTabNormal();

        int tabCheckedTextColor = mView.getContext().getResources().getColor(R.color.u_tab_text_selector);
        int checkedImageId = 0;
        // Positions 0 to 4 follow the same order that onTabChecked uses for home, photo, release,
        // message and user.
        if (position == 0) {
            checkedImageId = R.drawable.tab_home_selector;
        } else if (position == 1) {
            checkedImageId = R.drawable.tab_photo_selector;
        } else if (position == 2) {
            checkedImageId = R.drawable.tab_release_selector;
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
        // Only the newly selected icon is animated; the tab that was selected before is restyled
        // by initTabNormal without an animation call.
        mAnimater.onSelectChanged(subView, true); // false 表示没有选中，true 表示选中
    }

    public void initTabNormal() {
        List<View> tabImgList = mView.getTabImgList();
        // Indices past 4 keep their current image, because icon stays 0 and the update is skipped.
        for (int i = 0; i < tabImgList.size(); i++) {
            ImageView imageView = (ImageView) tabImgList.get(i);
            int icon = 0;
            if (i == 0) {
                icon = R.drawable.tab_home_normal;
            } else if (i == 1) {
                icon = R.drawable.tab_photo_normal;
            } else if (i == 2) {
                icon = R.drawable.tab_release_normal;
            } else if (i == 3) {
                icon = R.drawable.tab_msg_normal;
            } else if (i == 4) {
                icon = R.drawable.tab_user_normal;
            }
            if (icon != 0) {
                imageView.setImageResource(icon);
            }
        }

        List<View> tabTextList = mView.getTabTextList();
        for (View view : tabTextList) {
            // Every label gets the same normal colour.
            int tabUnCheckedTextColor = mView.getContext().getResources().getColor(R.color.u_tab_text_normal);
            TextView textView = (TextView) view;
            textView.setTextColor(tabUnCheckedTextColor);
        }
    }

}
