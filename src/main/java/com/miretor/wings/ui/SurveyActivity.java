/*
 * Asks the user where they heard of the app and reports the answer. onCreate sets the layout
 * direction from the stored locale, binds the views and fetches the source list. A successful
 * fetch turns each item into a radio button, or closes the screen if the list is empty. The
 * checked button's id is matched back to its item. Picking the "other" item reveals a free-text
 * field. Submit sends the choice. Whether that succeeds or fails, and also on close, the user goes
 * on to the welcome screen.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends DialogFragmentActivity implements View.OnClickListener {
    /**
     * Stays null until a radio button is checked; onClick tests it before submitting.
     */
    private SelectItem selectedItem;
    /**
     * Starts empty and non-null, and is replaced by the fetched list.
     */
    private List<SelectItem> items = new ArrayList<>();

    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.et_other)
    EditText et_other;

    @BindView(R.id.close_button)
    ImageView close_button;

    /**
     * Builds the radio buttons and wires every listener. The submit listener is attached only
     * here, so it is set only after a non-empty list has loaded.
     */
    private void showSourceOptions() {
        radiogroup.setOrientation(RadioGroup.VERTICAL);
        if (items != null && items.size() > 0) {
            for (SelectItem catItem : items) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 15, 5, 15);
                RadioButton radioButton = new RadioButton(this);
                // The item id becomes the view id, which lets onCheckedChanged map the checked id
                // back to its item.
                radioButton.setId(catItem.getId().intValue());
                radioButton.setTextSize(18.0F);
                radioButton.setPadding(10, 10, 7, 10);
                radioButton.setLayoutParams(params);
                radioButton.setText(catItem.getName());
                radiogroup.addView(radioButton);
            }
        }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Linear search on the checked id; if two items share an id, the first one wins.
                for (SelectItem select: items) {
                    if (select.getId() == i) {
                        selectedItem = select;
                        // The free-text field is only shown for the "other" source
                        if("customer_source_other".equalsIgnoreCase(select.getCode())) {
                            ViewUtils.setGone(et_other, false);
                            et_other.requestFocus();
                        } else {
                            ViewUtils.setGone(et_other, true);
                            // Clears any typed text so that text left in the hidden field is not
                            // sent with a different source.
                            et_other.setText("");
                        }
                        break;
                    }
                }
            }
        });
        close_button.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void openWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        this.finish();
    }

    /**
     * Sends an empty string when the field is empty. Both the success path and the failure path
     * open the welcome screen, so a failed submit never leaves the user stuck here.
     */
    private void submitSurvey() {
            String other = "";
            if (!TextUtils.isEmpty(et_other.getText())) {
                other = et_other.getText().toString();
            }
            new SubmitSurveySourceSourceTask(publicService, this, selectedItem.getId().intValue(), other) {
                @Override
                protected void onSuccess(Boolean result) {
                    super.onSuccess(result);
                    // Stores the service's Boolean reply before leaving the screen.
                    PreferenceUtils.setSurvey(result);
                    openWelcome();
                    finish();
                }

                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    openWelcome();
                    finish();
                }
            }.get();
    }

    /**
     * Fetches the source options. On failure it picks a toast by exception type, and the screen
     * stays open with no options.
     */
    private void getSurveyList() {
        new GetSurveySourceListTask(publicService, this) {

            @Override
            protected void onSuccess(List<SelectItem> result) {
                super.onSuccess(result);
                items = result;
                if (items.size() > 0) {
                    showSourceOptions();
                } else {
                    finish();
                }
            }

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                if (e instanceof RequestException) {
                    RequestException exception = (RequestException) e;
                    ToastUtils.showInfoToastSafely(SurveyActivity.this, exception.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(SurveyActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(SurveyActivity.this, R.string.error);
                }
            }
        }.get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Does nothing until an option with a non-null id has been checked.
                if (selectedItem != null && selectedItem.getId() != null) {
                    submitSurvey();
                }
                break;
            case R.id.close_button:
                openWelcome();
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic locale gets right-to-left layout; this is set before the content view is
        // inflated.
        if("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.survey_view);
        // Must follow setContentView so the views exist, and must precede getSurveyList because
        // its callbacks use the bound fields.
        ButterKnife.bind(this);
        close_button.setOnClickListener(this);
        getSurveyList();
    }
}
