package com.bralazo.papapa.api;

import java.io.IOException;

/**
 * Both callbacks are empty, so failures and responses for this request are ignored.
 */
final class NoOpCallback2 implements b.g { 

	final ApiService apiService;
	
	NoOpCallback2(ApiService service) {
		this.apiService = service;
	}
	
	@Override
	public void a() {
		
	}

	@Override
	public void a(b.ah response) throws IOException {
		
	}

}
