/*
 * Shows a short toast saying whether an SMS was delivered, based on the broadcast's result code;
 * any other result code shows nothing.
 */
package com.JallaTia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SmsDeliveredReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    switch (getResultCode())
    {
    case Activity.RESULT_OK:
      Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
      break;
    case Activity.RESULT_CANCELED:
      Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
      break;
    }
  }
}
