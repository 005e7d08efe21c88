/*
 * A collapsible cash-on-delivery panel where the user types an amount and ticks a terms checkbox.
 * The done button shows only while the amount is positive and the box is ticked. onFinishInflate
 * inflates the layout and binds the views. It then routes every edit of the amount field and every
 * tick of the checkbox into updateFabVisibility. Clicks on the close icon, terms link and done
 * button are passed to the OnCashClickListener given to setListener, while a title click toggles
 * the content. The host reads the entered amount with getTotal.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.ui.ViewUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class CashView extends ExpandableLinearLayout {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.linkImage)
    ImageView linkTermsImage;
    @BindView(R.id.chbCodTerms)
    CheckBox chbCodTerms;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.et_cash)
    TextInputEditText etCash;
    @BindView(R.id.termsViewLayout)
    RelativeLayout termsViewLayout;
    /**
     * Each shorter constructor passes null attributes and a zero default style down to the
     * three-argument form.
     */
    public CashView(Context context) {
        this(context, null);
    }

    public CashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * May stay null; every call site checks it, so clicks then only hide the keyboard, and done
     * still runs the terms check.
     */
    private OnCashClickListener listener;

    /**
     * onDone fires after the done button passes the terms check, showMessage when that check
     * fails, onTermsClick from the terms link, and close from the close icon.
     */
    public interface OnCashClickListener {
        void onDone();

        void showMessage(String message);

        void onTermsClick();

        void close();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view itself, and this must come before
        // ButterKnife.bind, which looks up every bound id among these new children.
        inflate(getContext(), R.layout.cash_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", title, chbCodTerms, etCash);
        // The text watcher and the checkbox listener both call updateFabVisibility, so the button
        // tracks the latest amount and tick state whichever of the two changes.
        etCash.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateFabVisibility(editable);
            }
        });
        chbCodTerms.setOnCheckedChangeListener((buttonView, isChecked) -> updateFabVisibility(etCash.getText()));
        termsViewLayout.setVisibility(VISIBLE);
    }

    // The done button is shown only for a positive amount with the terms accepted
    private boolean updateFabVisibility(Editable editable) {
        // Empty text and text that is not a number (for example a lone ".") both count as 0.
        Double value;
        try {
            value = !TextUtils.isEmpty(editable) ? Double.valueOf(editable.toString()) : 0d;
        } catch (NumberFormatException e) {
            value = 0d;
        }
        // Examples: "12.5" with the box ticked shows the button, while "0", "-3" or an unticked
        // box hides it.
        boolean show = value.compareTo(0d) > 0 && chbCodTerms.isChecked();
        if (show) {
            // Animations start only when the visibility actually changes, so each keystroke that
            // keeps the same result does not restart the fade.
            if (fabDone.getVisibility() != View.VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        } else {
            if (fabDone.getVisibility() != View.GONE) {
                fabDone.startAnimation(getFadeOutAnimation());
                ViewUtils.setGone(fabDone, true);
            }
        }
        return show;
    }

    /**
     * While the box is unticked, this returns false and asks the listener, if any, to show the
     * terms message; done stops at that point.
     */
    private boolean validateTerms() {
            if (!chbCodTerms.isChecked()) {
                if (listener != null)
                    listener.showMessage(getContext().getString(R.string.terms_message));
                return false;
            }
            return true;
    }

    @OnClick(R.id.linkImage)
    public void terms(View view) {
        ApiUtils.hideKeyboard(this);
        if (listener != null) {
            listener.onTermsClick();
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        // expanded is forced to false before toggleLayout, so every title click gives toggleLayout
        // the same starting state. ivClose is then set gone whenever expanded is false after the
        // toggle, and the button is re-evaluated for the current text.
        expanded = false;
        toggleLayout(content);
        ViewUtils.setGone(ivClose, !expanded);
        updateFabVisibility(etCash.getText());
    }

    @OnClick(R.id.iv_close)
    public void close(View view) {
        ApiUtils.hideKeyboard(this);
        if (listener != null)
            listener.close();
    }

    @OnClick(R.id.fab_done)
    void done(View view) {
        ApiUtils.hideKeyboard(this);
        // The terms check runs before anything else, and the content is toggled and onDone fired
        // only when a listener is set.
        if (!validateTerms()) {
            return;
        }
        if (listener != null) {
            toggleLayout(content);
            listener.onDone();
        }
    }

    public void setListener(OnCashClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty text returns 0; non-numeric text throws NumberFormatException.
     */
    public Double getTotal() {
        // The int 0 is widened to double to match the other branch and then boxed, so an empty
        // field yields Double 0.0.
        return TextUtils.isEmpty(etCash.getText()) ? 0 : Double.valueOf(etCash.getText().toString());
    }
}
