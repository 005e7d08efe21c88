/*
 * Connects FeedbackViewDialog's view fields to the views of an inflated feedback layout, and later
 * clears them. The constructor looks up each id under the given root view and stores the view in
 * the matching field; unbind sets every one of those fields back to null. ButterKnife.bind in the
 * dialog creates this object, so every id listed here must exist in the layout the dialog
 * inflates.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class FeedbackViewDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to tell whether the bindings were
   * already cleared.
   */
  private FeedbackViewDialog target;

  /**
   * Each lookup is required: if an id is absent under source, or its view is not of the stated
   * class, the call throws an exception that names the quoted field. A broken layout therefore
   * fails here rather than later through a null field.
   */
  public FeedbackViewDialog_ViewBinding(FeedbackViewDialog target, View source) {
    this.target = target;

    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.imageLayer, "field 'imageBackground'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_question, "field 'title'", TextView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.statusImage, "field 'statusImage'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.terribleImage = Utils.findRequiredViewAsType(source, R.id.image1, "field 'terribleImage'", ImageView.class);
    target.badLayer = Utils.findRequiredViewAsType(source, R.id.layer1, "field 'badLayer'", LinearLayout.class);
    // The four line fields are declared as plain View, so they use findRequiredView with no type
    // check.
    target.badLine = Utils.findRequiredView(source, R.id.line, "field 'badLine'");
    target.badImage = Utils.findRequiredViewAsType(source, R.id.image2, "field 'badImage'", ImageView.class);
    target.okLayer = Utils.findRequiredViewAsType(source, R.id.layer2, "field 'okLayer'", LinearLayout.class);
    target.okLine = Utils.findRequiredView(source, R.id.line2, "field 'okLine'");
    target.okImage = Utils.findRequiredViewAsType(source, R.id.image3, "field 'okImage'", ImageView.class);
    target.goodLayer = Utils.findRequiredViewAsType(source, R.id.layer3, "field 'goodLayer'", LinearLayout.class);
    target.goodLine = Utils.findRequiredView(source, R.id.line3, "field 'goodLine'");
    target.goodImage = Utils.findRequiredViewAsType(source, R.id.image4, "field 'goodImage'", ImageView.class);
    target.amazingLayer = Utils.findRequiredViewAsType(source, R.id.layer4, "field 'amazingLayer'", LinearLayout.class);
    target.amazingLine = Utils.findRequiredView(source, R.id.lin4, "field 'amazingLine'");
    target.amazingImage = Utils.findRequiredViewAsType(source, R.id.image5, "field 'amazingImage'", ImageView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'commentImage'", ImageView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.commentText, "field 'commentText'", EditText.class);
    target.feedbackCancel = Utils.findRequiredViewAsType(source, R.id.feedbackCancel, "field 'feedbackCancel'", Button.class);
    target.feedbackSend = Utils.findRequiredViewAsType(source, R.id.feedbackSend, "field 'feedbackSend'", Button.class);
  }

  /**
   * Takes and clears target before touching the fields, so a second call finds null and throws
   * instead of clearing again.
   */
  @Override
  public void unbind() {
    FeedbackViewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the dialog's references to the views, so once unbound it no longer
    // holds them.
    target.dialogTitle = null;
    target.imageBackground = null;
    target.title = null;
    target.statusImage = null;
    target.statusText = null;
    target.terribleImage = null;
    target.badLayer = null;
    target.badLine = null;
    target.badImage = null;
    target.okLayer = null;
    target.okLine = null;
    target.okImage = null;
    target.goodLayer = null;
    target.goodLine = null;
    target.goodImage = null;
    target.amazingLayer = null;
    target.amazingLine = null;
    target.amazingImage = null;
    target.commentImage = null;
    target.commentText = null;
    target.feedbackCancel = null;
    target.feedbackSend = null;
  }
}
