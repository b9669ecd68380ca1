package com.baidu.location;

/**
 * Stand-in for Baidu location's BDAbstractLocationListener (SDK not served).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
