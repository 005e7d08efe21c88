/*
 * Dialog with two checkboxes for SMS and push notifications, kept in step with PreferenceUtils and
 * the server. onViewCreated seeds settings and the boxes from preferences. Each toggle updates one
 * flag in settings and sends the whole object through ChangePushStatusTask. Preferences are
 * written only after the server returns true, so after any failure they keep their old values.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.miretor.wings.R;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SettingsFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
    AppCompatCheckBox smsCheckBox;
    AppCompatCheckBox pushCheckBox;
    /**
     * Holds both flags at once because every save sends both, not just the one that changed.
     */
    SettingsDto settings = new SettingsDto();


    private void saveSettings() {
        new ChangePushStatusTask(getActivity(), userService, settings) {
            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    // A 401 hands control to the host activity's unauthorized handling; other
                    // request errors show the server's message.
                    if (re.getStatus() == 401) {
                        ((DialogFragmentActivity) getActivity()).handleUnauthorized();
                    } else {
                        ToastUtils.showInfoToastSafely(getActivity(), re.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.no_internet_con);

                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                // Both preferences are rewritten from settings, so the flag that was not toggled
                // keeps its prior value.
                if (result) {
                    PreferenceUtils.setPushNotification(settings.getPushStatus());
                    PreferenceUtils.setSMSReceive(settings.getSmsStatus());
                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), R.string.error);
                }
            }
        }.withUpdatingMessage();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chbSms:
                settings.setSmsStatus(isChecked);
                saveSettings();
                break;
            case R.id.chbPush:
                settings.setPushStatus(isChecked);
                saveSettings();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeded before the listeners are attached, so the first save sends the stored value of
        // the flag that was not toggled.
        settings.setPushStatus(PreferenceUtils.isPushNotification());
        settings.setSmsStatus(PreferenceUtils.isSMSReceive());
        smsCheckBox = (AppCompatCheckBox) viewFinder.findView(R.id.chbSms);
        // The checked state is set before the listener is attached, so showing the saved values
        // does not trigger a save.
        smsCheckBox.setChecked(PreferenceUtils.isSMSReceive());
        smsCheckBox.setOnCheckedChangeListener(this);
        pushCheckBox = (AppCompatCheckBox) viewFinder.findView(R.id.chbPush);
        pushCheckBox.setChecked(PreferenceUtils.isPushNotification());
        pushCheckBox.setOnCheckedChangeListener(this);
    }


}
