package com.miretor.wings.data.client;

import h.b0;
import h.d0;
import h.v;

import java.io.IOException;

/**
 * Passes the request through unchanged; the start time is taken but never read.
 */
public class LoggingInterceptor implements v {
	@Override
	public d0 a(v.a chain) throws IOException {
		b0 request = chain.request();

		long t1 = System.nanoTime();



		d0 response = chain.a(request);


		return response;
	}
}
