/*
 * OkHttp interceptor that passes each request on unchanged and returns whatever response comes
 * back.
 */
package com.miretor.wings.data.client;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		long t1 = System.nanoTime();



		Response response = chain.proceed(request);


		return response;
	}
}
