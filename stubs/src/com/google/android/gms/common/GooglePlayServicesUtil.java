// Stand-in for Google Play services (play-services-base), which can't be had here. The stand-ins
// in this tree are always present, so the check always answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error code other than SUCCESS is ever given, so none is recoverable. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** A plain dialog saying Play services are unavailable (never reached, see above). */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services unavailable (" + errorCode + ")");
        return dialog;
    }
}
