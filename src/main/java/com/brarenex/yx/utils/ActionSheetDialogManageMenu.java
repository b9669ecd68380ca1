package com.brarenex.yx.utils;

import android.content.Context;

/**
 * 底部选项菜单：builder().setTitle().addSheetItem(名称, 颜色, 监听).show()
 */
public class ActionSheetDialogManageMenu extends BaseSheetDialog<ActionSheetDialogManageMenu> {

    public ActionSheetDialogManageMenu(Context context) {
        super(context);
    }

    public ActionSheetDialogManageMenu addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        return addItem(name, (color == null ? SheetItemColor.Black : color).color, listener == null ? null : new ItemAction() {
            @Override
            public void onClick(int which) {
                listener.onClick(which);
            }
        });
    }

    public interface OnSheetItemClickListener {
        /** which 从 1 开始 */
        void onClick(int which);
    }

    public enum SheetItemColor {
        Black("#333333"), Grey("#8F8F8F");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }
}
