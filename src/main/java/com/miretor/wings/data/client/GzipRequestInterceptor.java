/*
 * Wraps request bodies so that gzip compression happens while the body is streamed to the
 * connection.
 */
package com.miretor.wings.data.client;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

/**
 * This interceptor compresses the HTTP request body.
 */
final class GzipRequestInterceptor implements Interceptor {
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request originalRequest = chain.request();
		// Requests with no body, or whose Content-Encoding is already set by a caller or earlier
		// interceptor, pass through unchanged, which avoids compressing twice.
		if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
			return chain.proceed(originalRequest);
		}

		Request compressedRequest = originalRequest.newBuilder()
				.header("Content-Encoding", "gzip")
				.method(originalRequest.method(), gzipBody(originalRequest.body()))
				.build();
		return chain.proceed(compressedRequest);
	}

	private RequestBody gzipBody(final RequestBody body) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() {
				return -1; // We don't know the compressed length in advance!
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
				body.writeTo(gzipSink);
				// Closing ends the gzip stream and writes its trailer; without it the receiver
				// would get a truncated stream.
				gzipSink.close();
			}
		};
	}
}
