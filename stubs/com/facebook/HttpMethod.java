// Stand-in for the Facebook SDK's HttpMethod (Facebook sign-in is not rebuilt; see Session).
package com.facebook;

public enum HttpMethod {
    GET
}
