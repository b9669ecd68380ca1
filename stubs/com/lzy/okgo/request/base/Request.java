package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * Stand-in for OkGo's request base (library not served): url, tag, params; execute() sends the call
 * through OkHttp with the common headers and delivers start/success/error/finish on the main thread.
 * Calls cancelled by tag deliver nothing more.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** GET 把参数拼到 url 上，POST 放进请求体 */
    protected abstract okhttp3.Request.Builder generateRequest();

    private okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = generateRequest();
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            headers.set(header.getKey(), header.getValue());
        }
        return builder.headers(headers.build()).tag(tag).build();
    }

    public void execute(final Callback<T> callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            // url 不合法
            deliver(null, callback, Response.<T>error(e, null, null));
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<T>error(e, call, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        throw new IOException("HTTP " + rawResponse.code() + " " + request.url());
                    }
                    T body = callback.convertResponse(rawResponse);
                    deliver(call, callback, Response.success(body, call, rawResponse));
                } catch (Throwable t) {
                    deliver(call, callback, Response.<T>error(t, call, rawResponse));
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
