/*
 * Contract for an HTTP request payload: how it is written, its content type and its byte length.
 */
package net.cytalix;

import stream.HttpRequest;

import http.HttpContext;

import callback.WriteCallback;

public interface RequestBody<T> {

    void writeTo(HttpContext httpContext, HttpRequest request, WriteCallback callback);

    String getContentType();

    int length();
}
