package com.brarenex.yx.http;

/**
 * 同 net.ApiRequest
 */
public class ApiRequest extends com.brarenex.yx.net.ApiRequest {
}
