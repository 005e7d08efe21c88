/*
 * Saves one address book entry through ShoppingService.saveAddress on the background path of a
 * ProgressDialogTask and yields the entry the service returns.
 */
package com.miretor.wings.ui.shopping;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class CreateAddressBookItemTask extends ProgressDialogTask<AddressBookItem> {
    private ShoppingService shoppingService;
    private AddressBookItem addressBookItem;

    @Override
    protected AddressBookItem callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // The task's result is whatever saveAddress returns, not the item that was passed to the
        // constructor.
        return this.shoppingService.saveAddress(addressBookItem);
    }

    /**
     * Unlike the other tasks shown, this class has no method that shows progress and executes, so
     * the caller must start it.
     */
    protected CreateAddressBookItemTask(Context context, ShoppingService shoppingService, AddressBookItem addressBookItem) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressBookItem = addressBookItem;
    }
}
