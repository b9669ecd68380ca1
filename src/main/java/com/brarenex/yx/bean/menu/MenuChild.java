/*
 * Menu entry bean that maps its numeric linkType to an activity class and, for some types, a
 * Bundle of extras, then passes both to a callback delegate. Most getters replace a null field
 * with a display default ("" or "无"), and getLogoUrl puts the fixed API host in front of the
 * stored relative logo path. getIntentClassByLinkType stores the delegate in a field and chooses
 * the class and bundle in a switch. It then notifies the delegate when one is given and returns
 * the class, so the caller can use either the return value or the callback.
 */
package com.brarenex.yx.bean.menu;

import android.os.Bundle;

import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.g.GAboutUsActivity;
import com.brarenex.yx.ui.activity.g.GAccountManagementActivity;
import com.brarenex.yx.ui.activity.g.GAttachmentListActivity;
import com.brarenex.yx.ui.activity.g.GCompanyMsgActivity;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GRankActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierListActivity;
import com.brarenex.yx.ui.activity.g.GUserSettingActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.g.ShareSettingActivity;
import com.brarenex.yx.ui.activity.integral.IntegralActivity;
import com.brarenex.yx.ui.activity.integral.InviteTaskActivity;
import com.brarenex.yx.ui.activity.parameter.ParameterAnalysisActivity;
import com.brarenex.yx.ui.activity.parameter.ParameterTabActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoActivity;
import com.brarenex.yx.ui.activity.task.TaskApplyedListActivity;
import com.brarenex.yx.ui.activity.u.UChaoLvQuanActivity;
import com.brarenex.yx.ui.activity.u.UDataListActivity;
import com.brarenex.yx.ui.activity.u.UFocusActivity;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.menu.IMenuCallBackDelegate;

public class MenuChild {
    public String title;
    public String logoUrl;
    /**
     * 1044  允许非线下会员分享 ShareSettingActivity
     * 1001  产品动态
     * 1003  销售排行
     * 1009  供应商
     * 1011  我的
     * 1013  分享分析
     * 1014  分享数据统计
     * 1015  浏览数据统计
     * 1016  登录次数统计
     * 1019  营业统计
     * 1020  公司信息
     * 1022  招商附件列表
     * 1023  招商申请帮助
     * 9999  自定义
     * 1027   关于我们
     * 1034  值得关注
     * 1032   运营数据
     * 1036   超旅券
     * 1042   邀请店铺数
     * 1030   相册
     * 1040   参数分析
     * 1038   积分记录
     * 1031   消息中心-值得关注
     * 1033  帮助中心
     * 1028   设置
     * */
    public int linkType;
    /**
     * Unlike the other String getters, getLinkUrl returns this field without a null default, so
     * callers can receive null.
     */
    public String linkUrl;
    /**
     * 自定义链接使用到跳转
     * */
    public String linkValue;

    public String description;
    public String sort;
    public int limitType;

    public String getLinkUrl() {
        return linkUrl;
    }
    /**
     * A null linkValue becomes "", so the custom-link case (9999) always puts a non-null url into
     * its bundle.
     */
    public String getLinkValue() {
        return linkValue==null ? "" : linkValue;
    }
    public String getDescription() {
        // A null description becomes "无", the same placeholder getTitle uses.
        return description==null ? "无" : description;
    }
    public int getLinkType() {
        return linkType;
    }
    public String getTitle() {
        return title==null ? "无" : title;
    }
    public String getLogoUrl() {
        // Concatenates the API host with the stored path, so "img/a.png" becomes the host followed
        // by "img/a.png". A null path gives "" rather than a bare host string.
        return logoUrl==null ? "" :"http://api.example/"+logoUrl;
    }

    /**
     * Overwritten by every call to getIntentClassByLinkType, including with null; this class never
     * reads it back.
     */
    private IMenuCallBackDelegate delegate;
    /**
     * Gets the result only from getLinkType. A type with no matching case leaves both the class
     * and the bundle null. The delegate, if present, is told about that outcome as well, so the
     * callback must handle a null class.
     */
    public Class getIntentClassByLinkType(IMenuCallBackDelegate delegate){
        Class c = null;
        // Stays null for types that need no extras. The delegate then receives null rather than an
        // empty Bundle.
        Bundle bundle = null;
        this.delegate = delegate;
        switch (getLinkType()){
            case 1044:
                c = ShareSettingActivity.class;
                break;
            case 1001:
                /**1001  产品动态*/
                c = GProductCenterActivity.class;
                break;
            case 1003:
                /**1003  销售排行*/
                c = GRankActivity.class;
                break;
            case 1009:
                /**1009  供应商*/
                c = GSupplierListActivity.class;
                break;
            case 1011:
                /**1011  我的*/
                c = GAccountManagementActivity.class;
                // The "我的" menu passes a backType label, which is the only extra for this type.
                bundle= new Bundle();
                bundle.putString("backType","我的");
                break;
            case 1013:
                /**1013  分享分析*/
                c = GShareAnalysisActivity.class;
                break;
            case 1014:
                /**1014  分享数据统计*/
                c = GShareStatisticsActivity.class;
                break;
            case 1015:
                /**1015  浏览数据统计*/
                c = GVisitStatisticsActivity.class;
                break;
            case 1016:
                /**1016  登录次数统计*/
                c = GLoginStatisticsActivity.class;
                break;
            case 1019:
                /**1019  营业统计*/
                c = GStoreActivity.class;
                bundle= new Bundle();
                // The business id comes from stored preferences and falls back to "" when nothing
                // is saved, so the store screen may get an empty id.
                bundle.putString("businessId",(String) SPUtils.get(Contact.BUSSINESS_ID,""));
                break;
            case 1020:
                c = GCompanyMsgActivity.class;
                /**1020  公司信息*/
                break;
            case 1022:
                c = GAttachmentListActivity.class;
                /**1022  招商附件列表*/
                break;
            case 1023:
                /**1023  招商申请帮助*/
                String helpUrl = (String) SPUtils.get(Contact.HELP_URL,"");
                bundle = new Bundle();
                bundle.putString("title","帮助中心");
                bundle.putString("url",helpUrl);
                bundle.putBoolean("isShowShare",true);
                c = GWebViewActivity.class;
                break;
            case 9999:
                /**9999  自定义*/
                bundle = new Bundle();
                bundle.putString("title",getTitle());
                bundle.putString("url",getLinkValue());
                c = X5WebViewActivity.class;
                break;
            case 1027:
                c = GAboutUsActivity.class;
                /**1027   关于我们*/
                break;
            case 1034:
                c = UFocusActivity.class;
                /**1034  值得关注*/
                break;
            // Types 1031 and 1034 open the same activity with no extras, so the activity cannot
            // tell them apart from the intent alone. It only gets the type through the delegate's
            // third argument.
            case 1031:
                c = UFocusActivity.class;
                /**1031  消息中心-值得关注*/
                break;
            case 1032:
                c = UDataListActivity.class;
                /**1032   运营数据*/
                break;
            case 1036:
                c = UChaoLvQuanActivity.class;
                /**1036   超旅券*/
                break;
            case 1042:
                c = InviteTaskActivity.class;
                /**1042   邀请店铺数*/
                break;
            case 1030:
                c = UPhotoActivity.class;
                /**1030  相册*/
                break;
            case 1038:
                c = IntegralActivity.class;
                /**1038   积分记录*/
                break;
            case 1040:
                // Type 1040 creates an empty Bundle, so its delegate gets a non-null bundle with
                // no keys. Other no-extra types pass null.
                bundle = new Bundle();
                c = ParameterAnalysisActivity.class;
                /**1040  参数分析*/
                break;
            // Types 1039 and 2001 are handled here but do not appear in the linkType field's list.
            case 1039:
                c = ParameterTabActivity.class;
                /**1039   参数设置*/
                break;
            case 2001:
                c = TaskApplyedListActivity.class;
                /**2001   老带新任务列表*/
                break;
            // Type 1033 opens the same web view as 1023 but with no bundle, so no title or url is
            // passed.
            case 1033:
                c = GWebViewActivity.class;
                /**1033   帮助中心*/
                break;
            case 1028:
                c = GUserSettingActivity.class;
                /**1028   设置*/
                break;
            default:
                break;
        }
        // The link type goes along with the class and bundle, so a delegate can still tell entries
        // apart when several types share a class or the class is null.
        if (delegate!=null){
            delegate.setMenuCallBackDelegate(c,bundle,getLinkType());
        }
        return c;
    }
}
