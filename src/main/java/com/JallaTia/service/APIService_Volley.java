/*
 * Queues one Volley string request to the app's API while a non-cancelable progress dialog is
 * shown. It reports the outcome to an APIResult from Volley's listeners rather than from
 * onPostExecute. doInBackground returns right after queuing, so its return value is not the
 * response. The success listener passes the body with isSuccess, and the error listener passes
 * false with a message naming the error type. For POST, the NameValuePair list becomes a map that
 * getParams hands to Volley as form fields. When offline, the connection message is posted to the
 * main thread instead.
 */
package com.JallaTia.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.util.AppController;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/*
 *  Async Call for Volley HTTP Service
 */

public class APIService_Volley extends AsyncTask<String, String, String> {

    public Context mContext;
    public Dialog mProgressdialog;
    StringRequest ObjReq;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    /**
     * Filled only for POST with non-null data. getParams reads it when Volley builds the body.
     */
    HashMap<String, String> map;
    private APIResult response;
    private boolean isSuccess = true;
    private Dialog mDialog;
    private InputStream in;
    private final List<NameValuePair> data;
    private boolean GetMethod;
    /**
     * Holds Request.Method.GET or POST. The initial 0 is overwritten before the request is built.
     */
    int requestingMethod = 0;
    /**
     * Returned by doInBackground before any response arrives. onResponse writes the body to it
     * later, after doInBackground has returned.
     */
    String result = "";

    public APIService_Volley(Context c, APIResult response, List<NameValuePair> senddata, boolean _GET) {
        this.mContext = c;
        this.response = response;
        this.data = senddata;
        this.GetMethod = _GET;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown on the main thread before doInBackground. The offline branch and both listeners
        // dismiss it.
        View view = View.inflate(mContext, R.layout.progress_bar, null);

        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();

    }

    protected String doInBackground(String... urls) {

        // Offline: the callback is posted to the main thread, and no request is queued.
        if ((!TaxiUtil.isOnline(mContext))) {
            isSuccess = false;
            mDialog.dismiss();
            // Posting to the main looper makes getResult run on the main thread, as it does in the
            // listeners.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    response.getResult(false, mContext.getResources().getString(R.string.check_internet_connection));
                }
            });
            result = mContext.getResources().getString(R.string.check_internet_connection);
            return result;
        }

        urls[0] = urls[0].replace(" ", "%20");

        // The query follows "lang=" and the saved "Lang" value, so "id=5" with language "en" ends
        // in "lang=en&id=5".
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + urls[0];
        if (GetMethod) {
            requestingMethod = Request.Method.GET;
        } else {
            requestingMethod = Request.Method.POST;
            // Each pair is rebuilt from its "name=value" text. Splitting at the first "=" only
            // keeps the rest whole, so "k=a=b" gives "a=b", and "k=" gives "". A repeated
            // key keeps its last value.
            if (data != null) {
                map = new HashMap<>();
                for (int i = 0; i < data.size(); i++) {
                    String key, value;
                    String values[] = data.get(i).toString().split("=", 2);
                    key = values[0];
                    value = (values.length > 1) ? values[1] : "";
                    map.put(key, value);

                }
            }
        }

        // Volley calls these listeners on the main thread once the queued request finishes.
        ObjReq = new StringRequest(requestingMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mDialog.dismiss();
                response.getResult(isSuccess, s);
                result = s;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Each matched error type appends its label. An error matching none of the checks
                // leaves just "Please Try Again, ".
                String errorMsg = "Please Try Again, ";

                if (error instanceof NetworkError) {
                    errorMsg += "Network Connection Error ";
                } else if (error instanceof ClientError) {
                    errorMsg += "Client Error ";
                } else if (error instanceof ServerError) {
                    errorMsg += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    errorMsg += "AuthFailureError ";
                } else if (error instanceof ParseError) {
                    errorMsg += "ParseError ";
                } else if (error instanceof NoConnectionError) {
                    errorMsg += "Network Connection Error ";
                } else if (error instanceof TimeoutError) {
                    errorMsg += "Request Timeout";
                }
                response.getResult(false, errorMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (!GetMethod && map != null) {
                    params.putAll(map);
                }
                return params;
            }
        };
        // 15000 ms per attempt, 0 retries and backoff multiplier 1.0, so there is one try of up to
        // 15 seconds.
        ObjReq.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                1.0f));
        // Added to the app-wide request queue. The call returns at once, and the listeners fire
        // later.
        AppController.getInstance().addToRequestQueue(ObjReq);

        return result;
    }

}
