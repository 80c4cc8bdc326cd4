/*
 * Turns SMS Retriever broadcasts into calls on a listener, which the owner must assign to
 * smsBroadcastReceiverListener before registering the receiver. Only SMS_RETRIEVED_ACTION is
 * handled: SUCCESS forwards the consent intent from EXTRA_CONSENT_INTENT to onSuccess, TIMEOUT
 * calls onFailure, and other status codes are dropped.
 */
package com.belratec.medq.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Package-private and assigned by OTPActivity; if it were left null, the first SUCCESS or
     * TIMEOUT broadcast would throw NullPointerException.
     */
    SmsBroadcastReceiverListener smsBroadcastReceiverListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The outcome of the retrieval arrives as a Status stored under EXTRA_STATUS in the
            // broadcast's extras.
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS: {
                    // Consent intent that asks the user to share the SMS
                    Intent messageIntent = intent.getParcelableExtra(SmsRetriever.EXTRA_CONSENT_INTENT);
                    smsBroadcastReceiverListener.onSuccess(messageIntent);
                    break;
                }
                case CommonStatusCodes.TIMEOUT: {
                    smsBroadcastReceiverListener.onFailure();
                    break;
                }
            }
        }
    }

    /**
     * onSuccess receives the consent intent for the caller to launch, and onFailure signals that
     * the wait for an SMS timed out.
     */
    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent intent);
        void onFailure();
    }
}
