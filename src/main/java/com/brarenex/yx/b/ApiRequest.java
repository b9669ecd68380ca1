package com.brarenex.yx.b;

/**
 * 同 net.ApiRequest
 */
public class ApiRequest extends com.brarenex.yx.net.ApiRequest {
}
