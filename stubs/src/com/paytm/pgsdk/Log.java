// Stand-in for the Paytm PG SDK's Log class (the SDK can't be had here): only the call the app
// makes, passed on to Android's log.
package com.paytm.pgsdk;

public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}
