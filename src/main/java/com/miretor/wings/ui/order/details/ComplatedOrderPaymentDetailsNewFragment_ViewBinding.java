/*
 * Links each view field of ComplatedOrderPaymentDetailsNewFragment to its view in the layout and
 * clears the links again. The constructor looks up every id in the given root view and fails if
 * one is absent or of another type. unbind nulls the same fields so the fragment stops holding the
 * views, and it may run only once per instance.
 */
package com.miretor.wings.ui.order.details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class ComplatedOrderPaymentDetailsNewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which sets it to null and uses that to detect a
     * second call.
     */
    private ComplatedOrderPaymentDetailsNewFragment target;

    /**
     * The source must be the inflated fragment layout so every id resolves. Some ids differ from
     * the field names in the messages, e.g. doneBy is found by R.id.paymentDoneText and promoCod
     * by R.id.promoData.
     */
    public ComplatedOrderPaymentDetailsNewFragment_ViewBinding(ComplatedOrderPaymentDetailsNewFragment target, View source) {
        this.target = target;

        target.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
        target.orderStatusName = Utils.findRequiredViewAsType(source, R.id.orderStatusNameId, "field 'orderStatusName'", TextView.class);
        target.viewHistoryTitle = Utils.findRequiredViewAsType(source, R.id.viewHistoryTitle, "field 'viewHistoryTitle'", TextView.class);
        target.paymentInfoTitle = Utils.findRequiredViewAsType(source, R.id.paymentInfoTitle, "field 'paymentInfoTitle'", TextView.class);
        target.ifNotTitle = Utils.findRequiredViewAsType(source, R.id.ifNotTitle, "field 'ifNotTitle'", TextView.class);
        target.ifNotRecipMessage_payment = Utils.findRequiredViewAsType(source, R.id.ifNotRecipMessage_payment, "field 'ifNotRecipMessage_payment'", TextView.class);
        target.paymentTypeTitle = Utils.findRequiredViewAsType(source, R.id.paymentTypeTitle, "field 'paymentTypeTitle'", TextView.class);
        target.cashStatus = Utils.findRequiredViewAsType(source, R.id.cashStatus, "field 'cashStatus'", TextView.class);
        target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
        target.doneBy = Utils.findRequiredViewAsType(source, R.id.paymentDoneText, "field 'doneBy'", TextView.class);
        // codRow, codLine and the two promo rows are TableRows whose visibility the fragment
        // switches between shown and gone.
        target.codRow = Utils.findRequiredViewAsType(source, R.id.codRow, "field 'codRow'", TableRow.class);
        target.codLine = Utils.findRequiredViewAsType(source, R.id.codLine, "field 'codLine'", TableRow.class);
        target.codTitle = Utils.findRequiredViewAsType(source, R.id.codTitle, "field 'codTitle'", TextView.class);
        target.collectCashData = Utils.findRequiredViewAsType(source, R.id.collectCashData, "field 'collectCashData'", TextView.class);
        target.paymentStatusCODButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusCODButton, "field 'paymentStatusCODButton'", TextView.class);
        target.serviceChargeTitle = Utils.findRequiredViewAsType(source, R.id.serviceChargeTitle, "field 'serviceChargeTitle'", TextView.class);
        target.transportData = Utils.findRequiredViewAsType(source, R.id.transportData, "field 'transportData'", TextView.class);
        target.paymentStatusServiceButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusServiceButton, "field 'paymentStatusServiceButton'", TextView.class);
        target.promoCodRow = Utils.findRequiredViewAsType(source, R.id.promoCodeRow, "field 'promoCodRow'", TableRow.class);
        target.promoCodLine = Utils.findRequiredViewAsType(source, R.id.promoCodLine, "field 'promoCodLine'", TableRow.class);
        target.promoTitle = Utils.findRequiredViewAsType(source, R.id.promoTitle, "field 'promoTitle'", TextView.class);
        target.promoCod = Utils.findRequiredViewAsType(source, R.id.promoData, "field 'promoCod'", TextView.class);
        target.statusTitle = Utils.findRequiredViewAsType(source, R.id.statusTitle, "field 'statusTitle'", TextView.class);
        target.statusData = Utils.findRequiredViewAsType(source, R.id.statusData, "field 'statusData'", TextView.class);
        // payButton is the only field bound as a Button; the others are TextViews, TableRows or
        // one LinearLayout.
        target.payButton = Utils.findRequiredViewAsType(source, R.id.payButton, "field 'payButton'", Button.class);
        target.totalTitle = Utils.findRequiredViewAsType(source, R.id.totalTitle, "field 'totalTitle'", TextView.class);
        target.totalData = Utils.findRequiredViewAsType(source, R.id.totalData, "field 'totalData'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are nulled, so a
        // second call throws IllegalStateException instead of clearing twice.
        ComplatedOrderPaymentDetailsNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the fragment cannot reach these
        // views after unbind.
        target.titleOrderStatusId = null;
        target.orderStatusName = null;
        target.viewHistoryTitle = null;
        target.paymentInfoTitle = null;
        target.ifNotTitle = null;
        target.ifNotRecipMessage_payment = null;
        target.paymentTypeTitle = null;
        target.cashStatus = null;
        target.paymentDoneTitle = null;
        target.doneBy = null;
        target.codRow = null;
        target.codLine = null;
        target.codTitle = null;
        target.collectCashData = null;
        target.paymentStatusCODButton = null;
        target.serviceChargeTitle = null;
        target.transportData = null;
        target.paymentStatusServiceButton = null;
        target.promoCodRow = null;
        target.promoCodLine = null;
        target.promoTitle = null;
        target.promoCod = null;
        target.statusTitle = null;
        target.statusData = null;
        target.payButton = null;
        target.totalTitle = null;
        target.totalData = null;
    }
}
