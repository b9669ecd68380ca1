package cn.bingoogolapple.badgeview;

/** Stand-in for the BGA badge view's drag-dismiss callback (library not served). */
public interface BGADragDismissDelegate {
    void onDismiss(BGABadgeable badgeable);
}
