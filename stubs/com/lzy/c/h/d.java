package com.lzy.c.h;

import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * Stand-in for the older OkGo GetRequest under its renamed name (library not served); stands on
 * {@link GetRequest}, used here for file downloads.
 */
public class d extends GetRequest<File> {

    public d(String url) {
        super(url);
    }
}
