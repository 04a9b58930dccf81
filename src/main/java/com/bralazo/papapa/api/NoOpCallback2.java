package com.bralazo.papapa.api;

import java.io.IOException;

/**
 * Both callbacks are empty, so failures and responses for this request are ignored.
 */
final class NoOpCallback2 implements HttpCallback { 

	final ApiClient apiService;
	
	NoOpCallback2(ApiClient service) {
		this.apiService = service;
	}
	
	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResponse(okhttp3.Response response) throws IOException {
		
	}

}
