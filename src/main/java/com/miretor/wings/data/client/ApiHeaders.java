package com.miretor.wings.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.utility.PreferenceUtils;

import h.b0;
import h.d0;
import h.v;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Interceptor adding the fixed app headers, an optional marketplace id and the bearer token to
 * every request.
 */
public final class ApiHeaders implements v {
	private UserAgentProvider userAgentProvider;
	private AccountManager am;

	public ApiHeaders(UserAgentProvider userAgentProvider,  AccountManager am) {
		this.userAgentProvider = userAgentProvider;
		this.am = am;
	}

	/**
	 * Uses only the first account of the type; returns null when none exists or no token is
	 * cached, and never prompts.
	 */
	private String getToken(){
		Account accounts[] = am.getAccountsByType("com.oun.customer");
		if (accounts.length != 0){
			return am.peekAuthToken(accounts[0],"com.oun.customer");
		}
		return null;
	}

	@Override
	public d0 a(v.a chain) throws IOException {

		b0 original = chain.request();
		// Unboxed in the comparison below, so a null id would throw.
		Integer marketPlaceId = PreferenceUtils.getMarketPlaceId();

		b0.a builder = original.i()
				.e("Content-Type", "application/json")
				.e("Accept", "application/json")
				.e("Content-Encoding", "gzip")
				.e("x-app-type", "customer_android")
				.e("x-device-uuid", DeviceIdProvider.getInstance().getDeviceId())
				.e("x-app-version", "1.0")
				.e("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));

		// Zero means no marketplace chosen, so the header is left off.
		if (marketPlaceId != 0) builder.e("marketplace_id", marketPlaceId.toString());
		String token = getToken();
		if (token != null){
			builder.e("Authorization","Bearer " + token);
		}

		// Re-applies the original method and body after the header edits.
		builder.g(original.h(), original.a());

		b0 request = builder.b();

		return chain.a(request);
	}
}
