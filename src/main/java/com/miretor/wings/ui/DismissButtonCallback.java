/*
 * Subclass of MaterialDialog.ButtonCallback whose onPositive override only calls dismiss() on the MaterialDialog passed in.
 */
package com.miretor.wings.ui;

import com.afollestad.materialdialogs.MaterialDialog;

class DismissButtonCallback extends MaterialDialog.ButtonCallback {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }
