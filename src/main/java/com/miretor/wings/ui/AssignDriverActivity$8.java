/*
 * Subclass of f_2.e_2 whose d override only calls dismiss() on the f_2 passed in.
 */
package com.miretor.wings.ui;

import e.a.a.f_2;

class AssignDriverActivity$8 extends f_2.e_2 {

                        @Override
                        public void d(f_2 dialog) {
                            dialog.dismiss();
                        }
                    }
