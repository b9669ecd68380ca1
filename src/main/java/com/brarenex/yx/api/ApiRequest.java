package com.brarenex.yx.api;

/**
 * 同 net.ApiRequest
 */
public class ApiRequest extends com.brarenex.yx.net.ApiRequest {
}
