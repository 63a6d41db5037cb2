/*
 * Runs one HTTP call off the UI thread while a non-cancelable progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground checks connectivity and then sends the GET or
 * POST, and onPostExecute dismisses the dialog before handing isSuccess and the reply, converted
 * from HTML to plain text, to the APIResult callback.
 */
package com.JallaTia.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.util.TaxiUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * APIService_HTTP_JSON_WO behind the modal progress_bar dialog: POSTs the JSON text to the full URL
 * given in the constructor (a GET when isGET is set or there is no body); strings passed to
 * execute() are ignored. The callback runs on the UI thread.
 */
public class APIService_HTTP_JSON extends AsyncTask<String, String, String> {
	private final APIResult response;
	private final Context mContext;
	private final JSONObject j;
	private final boolean isGetMethod;
	private final String uri;
	/**
	 * Starts true and is set false only when offline or when the call throws; an HTTP error status
	 * with a body still counts as success.
	 */
	private boolean isSuccess = true;
	private Dialog mDialog;

	public APIService_HTTP_JSON(Context c, APIResult response, JSONObject j, boolean isGET, String url) {
		this.mContext = c;
		this.response = response;
		this.j = j;
		this.isGetMethod = isGET;
		this.uri = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = new Dialog(mContext, R.style.dialogwinddow);
		mDialog.setContentView(View.inflate(mContext, R.layout.progress_bar, null));
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		if (!TaxiUtil.isOnline(mContext)) {
			isSuccess = false;
			return mContext.getResources().getString(R.string.check_internet_connection);
		}
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse;
			if (isGetMethod || j == null) {
				httpResponse = httpclient.execute(new HttpGet(uri));
			} else {
				HttpPost dataPost = new HttpPost(uri);
				// The body is the JSON object's text, sent with the form-urlencoded content type
				// set on the next line.
				dataPost.setEntity(new StringEntity(j.toString(), HTTP.UTF_8));
				dataPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
				httpResponse = httpclient.execute(dataPost);
			}
			return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
			return "Please Try Again, Network Connection Error";
		} finally {
			// Runs after success and failure alike, closing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A failure while dismissing is caught so the callback below still runs.
			if (mDialog.isShowing())
				mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Html.fromHtml turns markup and entities into plain text, e.g. "a &amp; b" becomes "a
			// & b"; the fixed error messages pass through unchanged.
			response.getResult(isSuccess, Html.fromHtml(result).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
