/*
 * Puts plain text on the system clipboard through the application context, so no Activity is
 * needed. copyToClipboard first writes an empty clip via clearClipboard and then the text, both
 * under the label "Label".
 */
package com.brarenex.yx.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarenex.yx.app.YXApplication;

public class ClipboardManagerUtils {
    /**
     * 复制文本到剪切板
     *
     * @param text
     */
    public static void copyToClipboard(String text) {
        // The empty clip replaces the previous content before the new text is set.
        clearClipboard();
        ClipboardManager cmb = (ClipboardManager) YXApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        clip = ClipData.newPlainText("Label", text);
        cmb.setPrimaryClip(clip);
    }

    /**
     * 清空剪切板
     */
    public static void clearClipboard() {
        ClipboardManager cmb = (ClipboardManager) YXApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        clip = ClipData.newPlainText("Label", "");
        cmb.setPrimaryClip(clip);
    }
}
