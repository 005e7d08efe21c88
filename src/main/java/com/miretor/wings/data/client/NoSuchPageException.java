/*
 * Unchecked NoSuchElementException that wraps the IOException behind a page that could not be
 * served.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Exception indicating that the requested page could not be served.
 */
public class NoSuchPageException extends NoSuchElementException {



	private static final long serialVersionUID = 6795637952359586293L;
	
	/**
	 * Kept in its own field rather than passed to the superclass; getCause is overridden to return
	 * it.
	 */
	protected final IOException cause;

    public NoSuchPageException(final IOException cause) {
        this.cause = cause;
    }

    @Override
    public String getMessage() {
    	// With no cause this falls back to the superclass message, which is null because no
    	// message is ever set.
    	return (cause != null) ? cause.getMessage() : super.getMessage();
    }
    
    @Override
    public IOException getCause() {
    	return cause;
    }

	
}
