package com.lzy.b.j;

import com.lzy.okgo.model.HttpParams;

/**
 * Stand-in for OkGo's HttpParams under its renamed name (library not served); stands on
 * {@link HttpParams} (a=put, b=putFileParams).
 */
public class c extends HttpParams {
}
