/*
 * Holds one page of results: its items, a total count and an extra string key, all filled through
 * setters.
 */
package com.miretor.wings.data.client;

import java.util.Collections;
import java.util.List;

public class PageIterator<V> {

	protected int total;
	protected String insteadKey;
	/**
	 * Starts as an empty immutable list, so getItems stays non-null unless setItems is given null.
	 */
	private List<V> items = Collections.<V>emptyList();

	public String getInsteadKey() {
		return insteadKey;
	}

	public List<V> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

	public void setInsteadKey(String insteadKey) {
		this.insteadKey = insteadKey;
	}

	public void setItems(List<V> items) {
		this.items = items;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
