/*
 * Shared base for HTTP clients: it holds a required OkHttpClient and builds requests whose URL is
 * the UrlProvider base URL plus a path, with optional query parameters and headers. It also reads
 * a JWT's expiry date from the header and payload alone, without verifying the signature. The
 * three newRequestBuilder overloads pass null for the parts they omit and end in the last one.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.utility.Constants;

import okhttp3.Request;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.impl.DefaultJwtParser;

import java.util.Date;
import java.util.Map;

/**
 * The base class for all http client classes.
 */
public abstract class WingService implements Constants {
    protected OkHttpClient httpClient;
    protected static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    protected static final MediaType jpegMediaType = MediaType.parse("image/jpeg");

    public WingService(OkHttpClient httpClient) {
        // Rejecting null here means a client made through this constructor starts with a usable
        // OkHttpClient.
        if (httpClient == null) {
            throw new IllegalArgumentException("Http Client cannot be null");
        }
        this.httpClient = httpClient;
    }

    /**
     * Reads the JWT token with its signature stripped off, just to grab the claims.
     *
     * @param token JWT token to collect claims for
     * @return Claims decoded from the token, or null if it could not be parsed
     */
    private Claims parseUnsignedToken(String token) {
        // A token with no dot gives a single part, so parts[1] throws
        // ArrayIndexOutOfBoundsException, which is not caught below.
        String[] parts = token.split("\\.");
        // Drops the signature and keeps the trailing dot, so "h.p.s" becomes the unsigned form
        // "h.p." that parseClaimsJwt accepts.
        String unsignedToken = parts[0] + "." + parts[1] + ".";
        Claims claims = null;
        DefaultJwtParser parser = new DefaultJwtParser();
        try {
            // Each caught exception leaves claims null; other exceptions propagate to the caller.
            claims = (Claims) parser.parseClaimsJwt(unsignedToken).getBody();
        } catch (ExpiredJwtException eje) {
            // Nothing to do here.
            eje.printStackTrace();
        } catch (MalformedJwtException mje) {
            // Nothing to do here.
            mje.printStackTrace();
        } catch (SignatureException se) {
            // Nothing to do here.
            se.printStackTrace();
        }
        return claims;
    }

    public static boolean isSignedIn() {
        return AccountUtils.isLoggedIn();
    }

    private String getBaseUrl()
    {
        return UrlProvider.getInstance().getUrl();
    }

    protected <V> PageIterator<V> newPageIterator() {
        return new PageIterator<V>();
    }

    protected Request.Builder newRequestBuilder(String path) {
        return newRequestBuilder(path, null);
    }

    protected Request.Builder newRequestBuilder(String path, Map<String, Object> queryParams) {
        return newRequestBuilder(path, queryParams, null);
    }

    protected Request.Builder newRequestBuilder(String path, Map<String, Object> queryParams, Map<String, String> headers) {
        // The path is appended to the base URL without a separator. If the result is not a valid
        // URL, HttpUrl.parse returns null and newBuilder throws.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getBaseUrl() + path).newBuilder();
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                // A null value is sent as the text "null".
                urlBuilder.addQueryParameter(key, String.valueOf(queryParams.get(key)));
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlBuilder.build());

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value with the same name.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        return requestBuilder;
    }

    public Date getExpiration(String token) {
        Claims claims = parseUnsignedToken(token);
        // Null also covers an expired token, because ExpiredJwtException is caught during parsing.
        return claims != null ? claims.getExpiration() : null;
    }

    protected OkHttpClient getHttpClient() {
        return httpClient;
    }
}
