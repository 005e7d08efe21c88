/*
 * IOException that carries the User it concerns, so a handler can read that user through getUser.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.data.User;

import java.io.IOException;

public class CustomerNotFoundException extends IOException {

	private User user;

	public CustomerNotFoundException(User customer) {
		this.user = customer;
	}

	private static final long serialVersionUID = 1197051396535284852L;

	public User getUser() {
		return user;
	}

}
