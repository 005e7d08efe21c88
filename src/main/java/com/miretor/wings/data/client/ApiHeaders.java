/*
 * OkHttp interceptor that rebuilds every outgoing request with fixed JSON and app headers, a
 * device id and an encoded user-agent string, plus a marketplace id and a bearer token when they
 * exist. The token comes from the first account of the customer account type through
 * peekAuthToken, which reads only the cached token and never prompts or fetches a new one.
 */
package com.miretor.wings.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.utility.PreferenceUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.net.URLEncoder;

public final class ApiHeaders implements Interceptor {
	private UserAgentProvider userAgentProvider;
	private AccountManager am;

	public ApiHeaders(UserAgentProvider userAgentProvider,  AccountManager am) {
		this.userAgentProvider = userAgentProvider;
		this.am = am;
	}

	private String getToken(){
		Account accounts[] = am.getAccountsByType("com.oun.customer");
		if (accounts.length != 0){
			// Only the first matching account is used; with no account, no Authorization header is
			// added.
			return am.peekAuthToken(accounts[0],"com.oun.customer");
		}
		return null;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Request original = chain.request();
		// Read on every request, so a changed marketplace id applies from the next call on.
		Integer marketPlaceId = PreferenceUtils.getMarketPlaceId();

		Request.Builder builder = original.newBuilder()
				.header("Content-Type", "application/json")
				.header("Accept", "application/json")
				.header("Content-Encoding", "gzip")
				.header("x-app-type", "customer_android")
				.header("x-device-uuid", DeviceIdProvider.getInstance().getDeviceId())
				.header("x-app-version", "1.0")
				.header("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));

		// An id of 0 means no marketplace is chosen, so the header is left out.
		if (marketPlaceId != 0) builder.header("marketplace_id", marketPlaceId.toString());
		// Looked up per request, so a token stored or cleared in AccountManager takes effect
		// without rebuilding the client.
		String token = getToken();
		if (token != null){
			builder.header("Authorization","Bearer " + token);
		}

		builder.method(original.method(), original.body());

		Request request = builder.build();

		return chain.proceed(request);
	}
}
