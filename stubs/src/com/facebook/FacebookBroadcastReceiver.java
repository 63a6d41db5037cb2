// Stand-in for the Facebook SDK's FacebookBroadcastReceiver (facebook-core), which can't be had
// here. A broadcast with the extras "call_id" and "action" reports an app call: a failure when it
// also has "error", otherwise a success.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra("call_id");
        String action = intent.getStringExtra("action");
        if (appCallId == null || action == null)
            return;
        if (intent.hasExtra("error"))
            onFailedAppCall(appCallId, action, intent.getExtras());
        else
            onSuccessfulAppCall(appCallId, action, intent.getExtras());
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
