package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the BGA QR code scanner view (library not served; no camera here): keeps the
 * camera/spot state and its delegate, and hands the delegate a scanned text only when
 * {@link #handleResult(String)} is called while spotting.
 */
public class QRCodeView extends RelativeLayout {
    private Delegate mDelegate;
    private boolean mSpotting;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** 没有相机，不做事 */
    public void startCamera() {
    }

    public void stopCamera() {
        stopSpot();
    }

    public void showScanRect() {
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** 识别到的文本交给delegate（没有相机，由代码调用） */
    public void handleResult(String result) {
        if (mSpotting && mDelegate != null && result != null)
            mDelegate.onScanQRCodeSuccess(result);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
