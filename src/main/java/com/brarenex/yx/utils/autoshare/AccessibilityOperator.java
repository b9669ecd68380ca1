package com.brarenex.yx.utils.autoshare;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;

import java.util.List;

/**
 * Singleton that drives the share flow. The progress flags are static so every caller sees one
 * state; they are reset on construction, in initFlag and in onDestroy.
 */
public class AccessibilityOperator {

    private AccessibilityService mAccessibilityService;
    private AccessibilityEvent mAccessibilityEvent;

    private  final int TEMP = 1000;
    private static AccessibilityOperator instance;

    public static boolean mIsStart = false;
    public static boolean isPaste = false;

    public static boolean isClickAddImg = false;//判断是否已点击添加图片


    private AccessibilityOperator() {
        mIsStart = false;
        isPaste = false;
        isClickAddImg = false;
        LogManager.w("TAG","onServiceConnected>>>>>>>>启动服务");
    }

    public static AccessibilityOperator getInstance() {
        if (instance == null) {
            synchronized (AccessibilityOperator.class) {
                if (instance == null) {
                    instance = new AccessibilityOperator();
                }
            }
        }
        return instance;
    }
    public void initFlag(){
        mIsStart = false;
        isPaste = false;
        isClickAddImg = false;
    }


    /**
     * 更新事件
     */
    public void updateEvent(AccessibilityService mService, AccessibilityEvent mEvent) {
        // Only the first non-null service is kept; later ones are ignored.
        if (mAccessibilityService == null && mService != null) {
            mAccessibilityService = mService;
        }
        if (mEvent != null) {
            mAccessibilityEvent = mEvent;
        }
    }

    /**
     * 获取当前窗口的根节点INFO
     */
    private AccessibilityNodeInfo getRootNodeInfo() {

        LogManager.w("TAG","getRootNodeInfo: ");

        AccessibilityNodeInfo rootNode;

        // From JELLY_BEAN on, the active window's root is used; on older releases the event source
        // stands in for the root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootNode = mAccessibilityService != null ? mAccessibilityService.getRootInActiveWindow() : null;
        } else {
            rootNode = mAccessibilityEvent.getSource();
        }
        return rootNode;
    }

    //滚动事件处理
    public void onScrolled() {
        // Needs updateEvent to have stored an event first.
        String className = mAccessibilityEvent.getClassName().toString();
        //处理添加图片
        boolean isGridView = className.equals(WeChatWrapper.WechatClass.WECHAT_CLASS_GRIDVIEW);
        // isClickAddImg keeps the add-picture click from repeating on every later grid scroll.
        if (isGridView && !isClickAddImg) {
            handleFlow_SnsUploadUI();
        }

        //处理打开相册
        boolean isListView = className.equals(WeChatWrapper.WechatClass.WECHAT_CLASS_LISTVIEW);
        if (isListView) {
            handleFlow_OpenAlbum();
        }
    }

    //窗口状态改变事件处理
    public void onWindowStateChanged() {
        String className = mAccessibilityEvent.getClassName().toString();
        //处理输入文字
        boolean isSnsUploadUI = className.equals(WeChatWrapper.WechatClass.WECHAT_CLASS_UPLOADUI);
        // isPaste becomes true only after a paste is performed, so a failed attempt is retried on
        // the next window change.
        if (isSnsUploadUI && !isPaste) {
            // Missing content comes back as an empty string, which handleFlow_PasteContent skips.
            String content = (String)SPUtils.get(WeChatWrapper.WechatSharedPreferences.CONTENT,"");

            handleFlow_PasteContent(content);
        }

        //处理选择图片
        boolean isAlbumPreviewUI = className.equals(WeChatWrapper.WechatClass.WECHAT_CLASS_ALBUMPREVIEWUI);
        if (isAlbumPreviewUI) {
            // Both default to 0; choosePicture re-reads COUNT and does nothing when it is 1 or
            // less.
            int index = (int)SPUtils.get(WeChatWrapper.WechatSharedPreferences.INDEX,0);
            int count = (int)SPUtils.get(WeChatWrapper.WechatSharedPreferences.COUNT,0);
            choosePicture(index, count);
        }
    }

    /**
     * 粘贴内容
     */
    private void handleFlow_PasteContent(final String contentStr) {
        if (contentStr.isEmpty()){
            return;
        }
        //延时查找输入框并粘贴用户内容
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityNodeInfo nodeInfo = getRootNodeInfo();
                if (nodeInfo == null) {
                    return;
                }

                List<AccessibilityNodeInfo> accessibilityNodeInfoList =
                        nodeInfo.findAccessibilityNodeInfosByText("添加照片按钮");

                // Each parent step is checked because the input box is reached through the
                // button's great-grandparent.
                if (accessibilityNodeInfoList != null && accessibilityNodeInfoList.size() != 0 && accessibilityNodeInfoList.get(0) != null &&
                        accessibilityNodeInfoList.get(0).getParent() != null && accessibilityNodeInfoList.get(0).getParent().getParent() != null &&
                        accessibilityNodeInfoList.get(0).getParent().getParent().getParent() != null &&
                        accessibilityNodeInfoList.get(0).getParent().getParent().getParent().getChildCount() != 0) {

                    // Layout rule: the input box is the second child of the add-photo button's
                    // great-grandparent.
                    AccessibilityNodeInfo pasteContentNode = accessibilityNodeInfoList.get(0).getParent().getParent().getParent().getChild(1);
                    isPaste = pasteContent(pasteContentNode,contentStr);

                }

            }
        }, TEMP);
    }

    /**
     * 粘贴内容
     */
    private boolean pasteContent(AccessibilityNodeInfo nodeInfo,String content) {
        if (nodeInfo == null) {
            return false;
        }
        LogManager.w("TAG",">>>>>>>>开始粘贴朋友圈内容>>>" + content);
        // Pasting needs an enabled, clickable, focusable node; returning false leaves isPaste
        // unset.
        if (nodeInfo.isEnabled()&&nodeInfo.isClickable()&&nodeInfo.isFocusable()){
            ClipboardManager clipboard = (ClipboardManager) mAccessibilityService.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", content);
            if (clipboard == null){
                return false;
            }
            // Order matters: the clipboard is filled first, then the node is focused, then pasted
            // into.
            clipboard.setPrimaryClip(clip);

            //粘贴到输入框
            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
            nodeInfo.performAction(AccessibilityNodeInfo.ACTION_PASTE);
            return true;
        } else {
            return false;
        }
    }


    private void handleFlow_SnsUploadUI() {
        //只有多张图片时才处理
        int count = (int)SPUtils.get(WeChatWrapper.WechatSharedPreferences.COUNT,1);
        // A single picture needs no extra selection, so the flow stops here.
        if (count <= 1) {
            return;
        }
        //延时点击添加图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityNodeInfo nodeInfo = getRootNodeInfo();
                if (nodeInfo == null) {
                    return;
                }
                //通过ID查找节点
                List<AccessibilityNodeInfo> nodes = nodeInfo
                        .findAccessibilityNodeInfosByViewId(WeChatWrapper.WechatId.WECHATID_ADD_IMG_ID);
                if (nodes == null || nodes.isEmpty()) {
                    return;
                }
                // When the id matches several nodes, the last one is clicked.
                AccessibilityNodeInfo prnode = nodes.get(nodes.size() - 1);
                AccessibilitySettingHelper.performClick(prnode);
                // Set once the click is issued, even if no clickable ancestor was found.
                isClickAddImg = true;
            }
        }, TEMP);
    }


    private void handleFlow_OpenAlbum() {
        int count = (int)SPUtils.get(WeChatWrapper.WechatSharedPreferences.COUNT,1);
        if (count <= 1) {
            return;
        }
        //延时点击“从相册选择”
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityNodeInfo nodeInfo = getRootNodeInfo();
                if (nodeInfo == null) {
                    return;
                }
                List<AccessibilityNodeInfo> accessibilityNodeInfoList = nodeInfo.findAccessibilityNodeInfosByText("从相册选择");

                if (accessibilityNodeInfoList == null || accessibilityNodeInfoList.isEmpty()) {
                    return;
                }
                AccessibilitySettingHelper.performClick(accessibilityNodeInfoList.get(0));
            }
        }, TEMP);
    }

    /**
     * 依次选择所有图片
     */
    private void choosePicture(int startPicIndex, int picCount) {
        int count = (int)SPUtils.get(WeChatWrapper.WechatSharedPreferences.COUNT,1);
        if (count <= 1) {
            return;
        }

        //延时通过“完成”按钮定位图片区域，依次点击选中图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityNodeInfo nodeInfo = getRootNodeInfo();
                LogManager.w("TAG","nodeInfo>>>>>>>>>>>>>>" + nodeInfo);
                if (nodeInfo == null) {
                    return;
                }

                List<AccessibilityNodeInfo> accessibilityNodeInfoList = nodeInfo.findAccessibilityNodeInfosByText("完成");
                if (accessibilityNodeInfoList == null || accessibilityNodeInfoList.size() == 0 || accessibilityNodeInfoList.get(0).getParent() == null ||
                        accessibilityNodeInfoList.get(0).getParent().getChildCount() == 0) {
                    return;
                }
                LogManager.w("TAG","accessibilityNodeInfoList：" + accessibilityNodeInfoList.size());

                // The picture grid is taken as the fourth child of the parent of the "完成" node.
                AccessibilityNodeInfo itemNode = accessibilityNodeInfoList.get(0).getParent().getChild(3);
                // Selects picCount items from startPicIndex on. For example, index 2 and count 3
                // visit grid items 2, 3 and 4.
                for (int i = startPicIndex; i < startPicIndex + picCount; i++) {
                    AccessibilityNodeInfo child = itemNode.getChild(i);
                    if (child != null) {
                        for (int j = 0; j < child.getChildCount(); j++) {
                            // Every enabled, clickable child of an item is clicked.
                            if (child.getChild(j).isEnabled() && child.getChild(j).isClickable()) {
                                AccessibilitySettingHelper.performClick(child.getChild(j));
                            }
                        }
                    }
                }

                //点击确定按钮
                performClickBtn();
            }
        }, TEMP);
    }

    /**
     * 点击确定按钮
     */
    private void performClickBtn() {
        // Runs right after the picture clicks, inside the same delayed task.
        List<AccessibilityNodeInfo> nodes= getRootNodeInfo()
                .findAccessibilityNodeInfosByViewId(WeChatWrapper.WechatId.WECHATID_ALBUM_IMG_CONFIRM_ID);
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        AccessibilitySettingHelper.performClick(nodes.get(0));
    }

    /**
     * Only mIsStart is cleared here; the paste and add-image flags keep their values.
     */
    public void onInterrupt() {
        LogManager.w("TAG","onInterrupt>>>>>>>>中断服务");
        mIsStart = false;
    }

    public void onDestroy() {
        mIsStart = false;
        isPaste = false;
        isClickAddImg = false;
        LogManager.w("TAG","onDestroy>>>>>>>>服务被杀死");
    }


}
