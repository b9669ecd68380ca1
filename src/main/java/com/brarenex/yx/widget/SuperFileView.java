package com.brarenex.yx.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarenex.yx.utils.LogManager;

import java.io.File;

/**
 * 文件预览控件. No document renderer is available, so the file is shown by its name (or a note
 * that it is missing) in a centred text view.
 */
public class SuperFileView extends FrameLayout {

    private String tag = "SuperFileView";
    private TextView fileNameView;
    private OnGetFilePathListener onGetFilePathListener;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fileNameView = new TextView(context);
        fileNameView.setGravity(Gravity.CENTER);
        fileNameView.setTextColor(Color.parseColor("#333333"));
        fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(fileNameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.onGetFilePathListener = listener;
    }

    /**
     * Asks the listener for the file to show; it answers with displayFile.
     */
    public void show() {
        if (onGetFilePathListener != null) {
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        if (file != null && file.exists()) {
            fileNameView.setText(file.getName());
        } else {
            LogManager.e(tag, "文件不存在: " + (file == null ? "null" : file.getPath()));
            fileNameView.setText("文件不存在");
        }
    }

    public void onStopDisplay() {
        fileNameView.setText("");
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }
}
