/*
 * Discards a request's outcome: both hooks do nothing, so neither a failure nor a response body is
 * read or reported.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.api.HttpCallback;
import okhttp3.Response;

final class NoOpCallback implements HttpCallback {

    final ApiClient owner;

    NoOpCallback(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onResponse(Response response) throws IOException {
    }
}
