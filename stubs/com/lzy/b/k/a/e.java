package com.lzy.b.k.a;

/**
 * Stand-in for OkGo's request base under its renamed name (library not served): the type that
 * callbacks' onStart receive; com.lzy.okgo.request.base.Request extends it and does the work.
 */
public abstract class e<T, R extends e> {
}
