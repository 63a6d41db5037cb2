/*
 * Queues one Volley string request to the app's API with no progress UI and reports through an
 * APIResult from Volley's listeners. It builds the URL from the base path, the saved language and
 * the caller's query, and chooses GET or POST. For POST it converts the NameValuePair list into a
 * map that getParams supplies as form fields. doInBackground returns as soon as the request is
 * queued. The success listener passes the body with isSuccess, and the error listener passes false
 * with a message naming the error type. When offline, the connection message is posted to the main
 * thread and nothing is queued.
 */
package com.JallaTia.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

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
 * Async Call for Volley HTTP Service
 */
public class APIService_VolleyWithOutProgress extends AsyncTask<String, String, String> {

    public Context mContext;
    private final List<NameValuePair> data;
    StringRequest ObjReq;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    /**
     * Built only for POST with non-null data, and read by getParams.
     */
    HashMap<String, String> map;
    private APIResult response;
    /**
     * Cleared only in the offline branch, so the success listener reports true.
     */
    private boolean isSuccess = true;
    private InputStream in;
    private boolean GetMethod;
    /**
     * Set to Request.Method.GET or POST before the request is built.
     */
    int requestingMethod = 0;
    /**
     * doInBackground returns this before the response arrives, normally as "". onResponse stores
     * the body in it later.
     */
    String result = "";

    public APIService_VolleyWithOutProgress(Context c, APIResult response, List<NameValuePair> senddata, boolean _GET) {
        this.mContext = c;
        this.response = response;
        this.data = senddata;
        this.GetMethod = _GET;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... urls) {

        // Offline: the callback is posted to the main thread, and nothing is queued.
        if ((!TaxiUtil.isOnline(mContext))) {
            isSuccess = false;
            // getResult runs on the main thread, where Volley also delivers the listeners.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    response.getResult(false, mContext.getResources().getString(R.string.check_internet_connection));
                }
            });
            result = mContext.getResources().getString(R.string.check_internet_connection);
            return result;
        }

        // Only spaces are escaped, so "q=a b" becomes "q=a%20b".
        urls[0] = urls[0].replace(" ", "%20");

        // The query follows "lang=" and the saved "Lang" value, so "id=5" with language "en" ends
        // in "lang=en&id=5".
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + urls[0];
        if (GetMethod) {
            requestingMethod = Request.Method.GET;
        } else {
            requestingMethod = Request.Method.POST;
            // Pairs are rebuilt from their "name=value" text. "k=a=b" yields "a=b", and "k=" or "k"
            // yields "". A repeated key keeps its last value.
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

        // Volley calls these listeners on the main thread once the queued request finishes or
        // fails.
        ObjReq = new StringRequest(requestingMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        1.0f));
                response.getResult(isSuccess, s);
                result = s;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        1.0f));
                // TimeoutError is checked before NoConnectionError here. An error matching no
                // check leaves just "Please Try Again, ".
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
                } else if (error instanceof TimeoutError) {
                    errorMsg += "Request Timeout";
                } else if (error instanceof NoConnectionError) {
                    errorMsg += "Network Connection Error ";
                }
                response.getResult(false, errorMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Empty for GET, so Volley then sends no form fields.
                Map<String, String> params = new HashMap<>();
                if (!GetMethod && map != null) {
                    params.putAll(map);
                }
                return params;
            }
        };
        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier 1.0, so a retry waits the same 15000 ms.
        ObjReq.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        // Added to the app-wide request queue. The call returns at once, and the listeners fire
        // later.
        AppController.getInstance().addToRequestQueue(ObjReq);

        return result;
    }

}
