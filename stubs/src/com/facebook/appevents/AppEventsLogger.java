// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core), which can't be had here. App
// events go nowhere; it only remembers whether the app is active.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private static boolean active;

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }
}
