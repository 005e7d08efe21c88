/*
 * Fetches the user's address book entries from UserService on a worker thread and returns a List
 * of AddressBook. The constructor stores the service and context. get() raises the loading dialog
 * and starts the task. callWithAccount then makes the request without using the account it
 * receives.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetSouqAddresListTask extends ProgressDialogTask<List<AddressBook>> {

    UserService userService;

    /**
     * Protected, so only subclasses or classes in this package can build it.
     */
    protected GetSouqAddresListTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    /**
     * Progress goes up before execute(); returns this for chaining.
     */
    public GetSouqAddresListTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected List<AddressBook> callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The account argument plays no part in the request.
        return userService.getSouqAddressBookList();
    }
}
