package com.brarenex.yx.b;

/**
 * 同 net.ApiRequest
 */
public class RequestBuilder extends com.brarenex.yx.net.ApiRequest {
}
