/*
 * Static holder for one shared LogProviderInterface; getInstance returns null until the setter has
 * run.
 */
package com.miretor.wings.data.client;

public class LogProvider {
	private static LogProviderInterface instance;

	public static LogProviderInterface getInstance(){
		return instance;
	}

	public static void setTokenProviderInstance(LogProviderInterface instance){
		LogProvider.instance =instance;
	}
}
