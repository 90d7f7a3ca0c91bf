/*
 * Receives SMS broadcasts, turns each PDU in the "pdus" extra into an SmsMessage and writes a
 * fixed log line per part.
 */
package com.callazo.novel.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Logs receipt of each part of an incoming SMS.
 */
public class SmsReader extends BroadcastReceiver {

    private String TAG = SmsReader.class.getSimpleName();
    private String verification_Code = null;
    int index_start;
    int index_end;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data = intent.getExtras();
        try {
            if (data != null) {
                // The extra holds one byte array per message part; a missing array makes the loop
                // throw, and the catch below logs it.
                Object[] pdus = (Object[]) data.get("pdus");
                for (int i = 0; i < pdus.length; i++) {

                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // Sender and body are read but are not used in the log line.
                    String sendNo = smsMessage.getDisplayOriginatingAddress();
                    String message = smsMessage.getDisplayMessageBody();

                    Log.i(TAG, "SMS part received");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception smsReceiver" + e);
        }
    }
}
