package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Progress (library not served): bytes done, total, fraction and speed of a download.
 */
public class Progress {
    public long currentSize;
    public long totalSize;
    /** 0..1 */
    public float fraction;
    /** bytes per second */
    public long speed;
}
