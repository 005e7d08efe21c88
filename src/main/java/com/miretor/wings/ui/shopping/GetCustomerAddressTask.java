/*
 * Loads a single address book entry by id from ShoppingService as a ProgressDialogTask; get()
 * shows a loading message before it starts the request.
 */
package com.miretor.wings.ui.shopping;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.utility.ProgressDialogTask;

import org.json.JSONException;

public class GetCustomerAddressTask extends ProgressDialogTask<AddressBookItem> {
    private ShoppingService shoppingService;

    /**
     * Set only by the constructor and passed unchanged to getAddress.
     */
    private long addressId;

    public void get() {
        this.showProgress(R.string.loading);
        this.execute();
    }

    @Override
    protected AddressBookItem callWithAccount(Account account) throws RequestException, JSONException, IOException {
        // Yields whatever getAddress returns for the stored id.
        return this.shoppingService.getAddress(addressId);
    }

    protected GetCustomerAddressTask(Context context, ShoppingService shoppingService, long addressId) {
        super(context);
        this.shoppingService = shoppingService;
        this.addressId = addressId;
    }
}
