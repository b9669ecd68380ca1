/*
 * Keeps a three-tab bar and a paged view in step: a tab click id is turned into a page index and
 * sent to the view, and a page index restyles the tabs. Restyling first sets every tab to its
 * normal icon and text color. It then gives the chosen tab its selected icon and color and runs a
 * scale animation on its icon. The image and text lists from the view are read by position, in the
 * same order as pages 0 to 2.
 */
package com.brarenex.yx.presenter.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.utils.UTab_Scale2Animater;

import java.util.List;

public class GroupTabPresenter extends BasePresenter<GroupTabPresenter.IGroupCallbackDelegate>{

    /**
     * Created on the first page change and reused after that.
     */
    private UTab_Scale2Animater mAnimater = null;

    /**
     * 当Tab选中状态改变时调用
     * @param index
     * 表示Tab按钮id
     */
    public void onTabChecked(int index){
        // Ids other than the three tab buttons are ignored, and the page stays as it is.
        switch (index) {
            case R.id.llHome:
                setTabCheckedByIndex(0);
                break;
            case R.id.llMe:
                setTabCheckedByIndex(1);
                break;
            case R.id.llReward:
                setTabCheckedByIndex(2);
                break;
        }
    }

    /**
     * 根据索引，切换ViewPage
     * @param curIndex：表示将要切换的viewPage索引
     */
    public void setTabCheckedByIndex(int curIndex){
        mView.setCurrentItem(curIndex);
    }

    /**
     * 当ViewPage选中的界面变化时调用
     * 然后ViewPage对应的Tab选中状态改变
     * @param index
     * 0-2:表示ViewPage索引
     */
    public void onChangePageTabChecked(int index){
        // All tabs are reset first so that only the tab for index is left in the selected style.
        initTabNormal();
        int colorSelected = mView.getContext().getResources().getColor(R.color.u_tab_text_selector);

        // index is expected to be 0, 1 or 2, matching positions in both view lists; any other
        // value leaves imgType at 0.
        int imgType = 0;
        if (index == 0){
            imgType = R.drawable.group_home_select;
        } else if (index == 1){
            imgType = R.drawable.group_me_select;
        } else if (index == 2){
            imgType = R.drawable.group_reward_select;
        }

        ((ImageView)mView.getTabImgList().get(index)).setImageResource(imgType);
        ((TextView)mView.getTabTextList().get(index)).setTextColor(colorSelected);


        if (mAnimater == null){
            mAnimater = new UTab_Scale2Animater();
        }
        // true marks the icon as newly selected for the animation.
        mAnimater.onSelectChanged(mView.getTabImgList().get(index), true);
    }

    public void initTabNormal(){
        // Only the first three positions get an icon here; images beyond them keep whatever they
        // show.
        for (int i = 0 ; i < mView.getTabImgList().size(); i++){

            ImageView imageView = (ImageView)mView.getTabImgList().get(i);

            if (i == 0){
                imageView.setImageResource(R.drawable.group_home_normal);
            } else if (i == 1){
                imageView.setImageResource(R.drawable.group_me_normal);
            } else if (i == 2){
                imageView.setImageResource(R.drawable.group_reward_normal);
            }
        }

        // Unlike the icons, every text view in the list gets the normal color.
        int colorNormal = mView.getContext().getResources().getColor(R.color.u_tab_text_normal);
        for (View tv : mView.getTabTextList()) {
            ((TextView)tv).setTextColor(colorNormal);
        }
    }


    public interface IGroupCallbackDelegate extends LoadCallback{
        void setCurrentItem(int index);
        List<View> getTabImgList();
        List<View> getTabTextList();
    }
}
