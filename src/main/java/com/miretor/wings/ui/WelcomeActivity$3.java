/*
 * Loads the marketplace list for the activity; a non-empty list is stored, then guests go through
 * location lookup and other users pick a country manually.
 */
package com.miretor.wings.ui;

import java.io.IOException;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

class WelcomeActivity$3 extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {
    /**
     * Must be set before execute(), since call() reads apiService through it.
     */
    WelcomeActivity activity;

    @Override
    protected void onException(Exception e) {
        super.onException(e);
    }

    @Override
    public ArrayList<MarketPlaceItem> call() throws RequestException, JSONException, IOException {
        return activity.userService.getCountry();
    }

    @Override
    protected void onSuccess(ArrayList<MarketPlaceItem> marketPlaceItemArrayList) throws Exception {
        super.onSuccess(marketPlaceItemArrayList);
        // A null or empty list leaves the activity's field unchanged and continues nothing.
        if (marketPlaceItemArrayList != null && marketPlaceItemArrayList.size() > 0) {
            activity.marketPlaceItems = marketPlaceItemArrayList;
            if(AccountUtils.isGuestUser()){
                activity.requestLocation();
            }else {
                activity.selectCountry();
            }
        }


    }

    protected WelcomeActivity$3() {
        super(null);
    }
}
