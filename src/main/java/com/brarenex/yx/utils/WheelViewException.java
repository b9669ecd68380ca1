package com.brarenex.yx.utils;

//滚轮异常
public class WheelViewException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public WheelViewException() {
    }

    public WheelViewException(String detailMessage) {
        super(detailMessage);
    }

    public WheelViewException(String message, Throwable cause) {
        super(message, cause);
    }

    public WheelViewException(Throwable cause) {
        super(cause);
    }
}
