/*
 * Clickable span that ignores clicks and leaves the paint untouched, so the text skips the usual
 * link colour and underline.
 */
package com.miretor.wings.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
