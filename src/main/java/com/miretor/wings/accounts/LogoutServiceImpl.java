/*
 * Logs the user out by removing the first account of the app's account type and resetting stored
 * preferences inside a LogoutTask. Both public methods start an identical task, and the task runs
 * the given callback from onSuccess. Only the context is kept, and the task looks the account
 * manager up from it when it runs.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;

import java.io.IOException;

import javax.inject.Inject;

public class LogoutServiceImpl implements
		LogoutService {

	protected final Context context;
	
	@Inject
	public LogoutServiceImpl(Context context, AccountManager am) {
		this.context = context;
	}

	@Override
	public void logout(Runnable callback) {
		new LogoutTask(context, callback).execute();
	}

	@Override
	public void logoutWithCallback(Runnable callback) {
		new LogoutTask(context, callback).execute();
	}

	private static class LogoutTask extends SafeAsyncTask<Boolean> {

		private final Context context;
        private final Runnable callback;		

        /**
         * @param callback Runnable that will be called to execute the next step of logout
         */
		protected LogoutTask(final Context context, final Runnable callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public Boolean call() throws AuthenticatorException, OperationCanceledException,
				IOException {
			// If no account manager is returned, the task reports FALSE without touching
			// preferences.
			final AccountManager am = AccountManager.get(context);
			AccountManagerFuture<Boolean> fut;
			Account[] accounts = null;
			if (am != null)
				accounts = am.getAccountsByType("com.oun.customer");
			else
				return Boolean.FALSE;

			// Only the first matching account is removed, and preferences are reset only when at
			// least one account exists. The market place id is reset to the default value from
			// ApiUtils.
			if (accounts.length > 0) {
				fut = am.removeAccount(accounts[0], null, null);
                PreferenceUtils.saveUser(null);
			    PreferenceUtils.setMarketPlaceId(0);
				PreferenceUtils.setPublicMarketPlaceId(0);
				PreferenceUtils.setOldMarketPlaceId(ApiUtils.getDefaultMarketPlaceID());
                PreferenceUtils.setCountryShortName("");
			    PreferenceUtils.setMerchant(false);
                PreferenceUtils.setGcmIdSaved(false);
                PreferenceUtils.saveSettings(null);
				// getResult waits for the removal to complete, so the returned flag reports
				// whether the account was actually removed.
				return fut.getResult();
			} else
				return Boolean.FALSE;
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			super.onSuccess(t);
			// The callback runs after the superclass handling, whatever flag call returned.
			callback.run();
		}
	}

}
