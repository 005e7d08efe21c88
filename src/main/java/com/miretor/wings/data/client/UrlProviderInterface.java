/*
 * Declares getUrl, the single method through which an implementation supplies a URL string.
 */
package com.miretor.wings.data.client;

public interface UrlProviderInterface {
	public String getUrl();
}
