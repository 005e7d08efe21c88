/*
 * Asks ShoppingService to make the address with the stored id the primary one, and yields the
 * AddressBookItem the service returns.
 */
package com.miretor.wings.ui.shopping;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class SetPrimaryAddressTask extends ProgressDialogTask<AddressBookItem> {
    private ShoppingService shoppingService;

    private long addressId;

    @Override
    protected AddressBookItem callWithAccount(Account account) throws RequestException, JSONException, IOException {
        return this.shoppingService.setPrimaryAddress(this.addressId);
    }

    /**
     * The task only stores its inputs; the caller must start it.
     */
    protected SetPrimaryAddressTask(Context context, ShoppingService shoppingService, long addressId) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressId = addressId;
    }
}
