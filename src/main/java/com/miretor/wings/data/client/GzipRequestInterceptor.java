package com.miretor.wings.data.client;

import h.b0;
import h.c0;
import h.d0;
import h.v;
import h.x;

import i.g_2;
import i.n;
import i.r;

import java.io.IOException;

/**
 * This interceptor compresses the HTTP request body.
 */
final class GzipRequestInterceptor implements v {
	/**
	 * Skips bodiless requests and ones already carrying Content-Encoding, so a body is never
	 * compressed twice.
	 */
	@Override
	public d0 a(v.a chain) throws IOException {
		b0 originalRequest = chain.request();
		if (originalRequest.a() == null || originalRequest.d("Content-Encoding") != null) {
			return chain.a(originalRequest);
		}

		b0 compressedRequest = originalRequest.i()
				.e("Content-Encoding", "gzip")
				.g(originalRequest.h(), gzipBody(originalRequest.a()))
				.b();
		return chain.a(compressedRequest);
	}

	private c0 gzipBody(final c0 body) {
		return new c0() {
			@Override
			public x b() {
				return body.b();
			}

			@Override
			public long a() {
				// -1 marks the length unknown, so the body is streamed without a fixed
				// Content-Length.
				return -1; // We don't know the compressed length in advance!
			}

			@Override
			public void g(g_2 sink) throws IOException {
				g_2 gzipSink = r.c(new n(sink));
				body.g(gzipSink);
				// Closing writes the gzip trailer; without it the body is truncated.
				gzipSink.close();
			}
		};
	}
}
