/*
 * Scans an incoming SMS broadcast and posts the first matching message to EventBus as a Message
 * built from its address and body, so a subscriber can read it.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.miretor.wings.data.Message;

import org.greenrobot.eventbus.EventBus;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data  = intent.getExtras();
        if(data == null) {
            return;
        }

        // The raw PDUs sit under the "pdus" extra, and each one is decoded on its own.
        Object[] pdus = (Object[]) data.get("pdus");
        if(pdus == null){
            return;
        }

        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);

            final String sender = message.getMessageBody();
            final String senderNun = message.getOriginatingAddress();

            // && binds tighter than ||, so a message matches when its address contains "Wing" or
            // its body contains "Verify with:". Here sender holds the body and senderNun holds the
            // address.
            if (senderNun != null && senderNun.contains("Wing") ||
                    sender != null && sender.contains("Verify with:")) {
                Message smsMessage = new Message(senderNun, sender);
                EventBus.getDefault().post(smsMessage);
                // Only the first match is posted, and any later parts are ignored.
                break;
            }
        }
    }
}
