package com.JallaTia.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the full URL given to execute() and hands the reply body to response.fetchFinish on the UI
 * thread. A failed request hands on "".
 */
public class FetchDataWithoutProgress extends AsyncTask<String, Void, String> {

	public FetchListener response;
	protected final Context mContext;

	public FetchDataWithoutProgress(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(String... urls) {
		return get(urls[0], 30000);
	}

	@Override
	protected void onPostExecute(String result) {
		if (response != null)
			response.fetchFinish(result);
	}

	/** The body of a GET of the URL (an error reply's body too), or "" when the request fails. */
	public static String get(String url, int timeout) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				try {
					for (int n; in != null && (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
				} finally {
					if (in != null)
						in.close();
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
