package com.bralazo.papapa.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp3.Callback in the form the api callbacks implement: the Call and the exception are not
 * handed on.
 */
public interface HttpCallback extends Callback {

    void onFailure();

    void onResponse(Response response) throws IOException;

    @Override
    default void onFailure(Call call, IOException e) {
        onFailure();
    }

    @Override
    default void onResponse(Call call, Response response) throws IOException {
        onResponse(response);
    }
}
