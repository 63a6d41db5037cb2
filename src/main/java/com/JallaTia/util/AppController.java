/*
 * Application subclass that stores itself in a static field in onCreate and builds one Volley
 * request queue lazily, on the first addToRequestQueue call. getInstance returns null until
 * onCreate has run.
 */
package com.JallaTia.util;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the services share.
 */
public class AppController extends Application {

	private static AppController mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static AppController getInstance() {
		return mInstance;
	}

	/**
	 * Synchronized so that two threads adding the first request cannot each build their own queue.
	 */
	public synchronized <T> void addToRequestQueue(Request<T> req) {
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		mRequestQueue.add(req);
	}
}
