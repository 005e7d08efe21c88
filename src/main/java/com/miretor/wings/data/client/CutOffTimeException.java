/*
 * Checked exception whose message is the date string passed in.
 */
package com.miretor.wings.data.client;

public class CutOffTimeException extends Exception {


	public CutOffTimeException(String date) {
		super(date);
	}
}
