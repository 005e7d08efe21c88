/*
 * Saves one address book entry behind a progress dialog. Callers use runWithProgress, which shows
 * the loading message before execute. run hands the entry to userService.saveAddressBook and
 * returns its Boolean result.
 */
package com.miretor.wings.ui.address_book;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

/**
 * Task for creating or updating an address book item
 */

public class CreateOrUpdateAddressBookItemTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private AddressBook addressBook;

    /**
     * Protected, so only code in this package or a subclass can create the task.
     */
    protected CreateOrUpdateAddressBookItemTask(Context context, UserService userService, AddressBook addressBook) {
        super(context);
        this.userService = userService;
        this.addressBook = addressBook;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return userService.saveAddressBook(addressBook);
    }

    public void runWithProgress() {
        showProgress(R.string.loading);
        execute();
    }
}
