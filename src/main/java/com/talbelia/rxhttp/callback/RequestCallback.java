/*
 * What a caller hears about one platform request, always on the main thread: startRequesting, then
 * requestSuccess with the server's answer when it reports success, requestFailed with the server's
 * code and message when it refuses, or requestException when no answer came; completeRequest last.
 */
package com.talbelia.rxhttp.callback;

import com.talbelia.rxhttp.exception.ApiException;

public abstract class RequestCallback<T> {
    public void startRequesting() {
    }

    public void requestSuccess(T t) {
    }

    public void requestFailed(int code, String msg) {
    }

    public void requestException(ApiException e) {
    }

    public void completeRequest() {
    }
}
