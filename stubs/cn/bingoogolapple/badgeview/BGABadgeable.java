package cn.bingoogolapple.badgeview;

/** Stand-in for the BGA badge view's badge interface (library not served). */
public interface BGABadgeable {
    void showCirclePointBadge();

    void showTextBadge(String badgeText);

    void hiddenBadge();

    void setDragDismissDelegate(BGADragDismissDelegate delegate);
}
