/*
 * Declares two logout entry points, each taking a callback to run afterwards.
 */
package com.miretor.wings.accounts;

public interface LogoutService {

	public void logout(Runnable callback);
	
	public void logoutWithCallback(Runnable callback);
}
