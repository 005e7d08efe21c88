/*
 * Wraps a SettingsItem result in a progress-dialog task, where get() shows the loading message,
 * starts execution and returns the task.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.R;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;

public class GetUserSettingsTask extends ProgressDialogTask2<SettingsItem> {

    public GetUserSettingsTask(Context context, UserService service) {
        super(context);
    }

    /**
     * Returns this task rather than the settings result.
     */
    public GetUserSettingsTask get() {

        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public SettingsItem call() {
        return null;
    }
}
