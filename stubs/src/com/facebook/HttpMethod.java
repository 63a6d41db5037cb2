// Stand-in for the Facebook SDK's HttpMethod (facebook-core), which can't be had here.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
