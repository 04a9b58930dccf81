/*
 * Delivers either a parsed result or an error code with a message to the caller.
 */
package com.bralazo.papapa.api;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String errMsg);
}
