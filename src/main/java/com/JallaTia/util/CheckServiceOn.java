/*
 * Reports whether a service of the given class appears among the services that ActivityManager
 * lists, matching by fully qualified class name; without an ActivityManager it answers false.
 */
package com.JallaTia.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether one of the app's services is running.
 */
public class CheckServiceOn {

	@SuppressWarnings("deprecation")
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null)
			return false;
		// Integer.MAX_VALUE asks for every listed service, so no size limit cuts the scan short.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
}
