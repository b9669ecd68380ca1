package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's LocationClient (SDK not served): there is no location source, so
 * start() never gets a fix. Each registered listener is told, on the main thread, of a location of
 * type 62 (TypeCriteriaException) at 0,0 and of the matching diagnostic.
 */
public class LocationClient {
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                    listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, 6, "无法获取任何定位依据");
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
