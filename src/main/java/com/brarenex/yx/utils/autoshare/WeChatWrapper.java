package com.brarenex.yx.utils.autoshare;

/**
 * Constants tied to the target app's screens. Ids, texts and class names must match exactly, or
 * lookups find nothing.
 */
public class WeChatWrapper {


    //SharedPreferences 键
    public static class WechatSharedPreferences{

        //String
        public static final String CONTENT = "content";

        //int
        public static final String INDEX = "index";
        /**
         * COUNT is read with a default of 0 or 1; any value of 1 or less skips the multi-picture
         * steps.
         */
        public static final String COUNT = "count";

    }

    //id name
    public static class WechatId{

        //点击添加图片
        public static final String WECHATID_ADD_IMG_ID = "com.tencent.mm:id/lr";
        //选择图片后，点击确定
        public static final String WECHATID_ALBUM_IMG_CONFIRM_ID = "com.tencent.mm:id/j0";


    }
    //Wechat text
    public static class WechatText{

        //ContactUI
        public static final String WECHATID_CONTACTUI_ITEM_ID = "com.tencent.mm:id/iy";
        public static final String WECHATID_CONTACTUI_NAME_ID = "com.tencent.mm:id/j1";

        //点击添加图片
        public static final String WECHATID_ADD_IMG_TEXT = "添加图片按钮";

    }

    //class name
    public static class WechatClass{
        public static final String WECHAT_CLASS_ALBUMPREVIEWUI = "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI";//选择图片UI框架名
        /**
         * These are generic widget classes, so any grid or list scroll triggers the matching step.
         */
        public static final String WECHAT_CLASS_GRIDVIEW = "android.widget.GridView";
        public static final String WECHAT_CLASS_LISTVIEW = "android.widget.ListView";
        public static final String WECHAT_CLASS_UPLOADUI = "com.tencent.mm.plugin.sns.ui.SnsUploadUI";
    }


}
