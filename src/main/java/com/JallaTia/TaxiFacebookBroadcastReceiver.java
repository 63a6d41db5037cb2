/*
 * Subclasses the Facebook SDK receiver with empty success and failure callbacks, so app-call
 * results trigger nothing here.
 */
package com.JallaTia;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

public class TaxiFacebookBroadcastReceiver extends FacebookBroadcastReceiver{

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
   }
}
