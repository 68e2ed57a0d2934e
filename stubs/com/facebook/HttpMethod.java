// Stands in for com.facebook.HttpMethod of the Facebook Android SDK, which cannot be reached from here.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
