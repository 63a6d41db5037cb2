/*
 * Sends the same JSON API request as the dialog-showing task, but with no UI at all.
 * doInBackground reports the offline message through the APIResult callback, or it builds a Volley
 * JsonObjectRequest and adds it to the shared queue from AppController. The listeners pass the
 * response text or a built error message to that callback. This task waits 15 seconds per attempt
 * and uses Volley's default retry count.
 */
package com.JallaTia.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.util.AppController;
import com.JallaTia.util.NetworkStatus;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIService_Volley_JSON_No_Progress extends AsyncTask<String, String, String> {
    public Dialog mProgressdialog;
    public Context mContext;
    JsonObjectRequest JOR;
    StringRequest ObjReq;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    HashMap<String, String> map;
    private InputStream in;
    private boolean GetMethod;
    private JSONObject data;
    private APIResult response;
    /**
     * Set to false only when offline, so the success listener always reports true.
     */
    private boolean isSuccess = true;
    int requestingMethod = 0;
    String result = "";

    public APIService_Volley_JSON_No_Progress(Context context, APIResult callBack,
                                              JSONObject ObjReuest, boolean GetMethod) {
        this.mContext = context;
        this.response = callBack;
        this.data = ObjReuest;
        this.GetMethod = GetMethod;
    }

    /**
     * Leaves data null, so no JSON body is sent.
     */
    public APIService_Volley_JSON_No_Progress(Context context, APIResult callBack,
                                              boolean GetMethod) {
        this.mContext = context;
        this.response = callBack;
        this.GetMethod = GetMethod;
    }

    /**
     * No dialog is shown, so the caller gets no visible sign that a request is pending.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... param) {
        // When offline, the failure callback is posted to the main thread and nothing is queued.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    response.getResult(isSuccess, mContext.getResources().getString(R.string.check_internet_connection));
                }
            });
            result = mContext.getResources().getString(R.string.check_internet_connection);
            return result;
        }
        // Only spaces become %20, and param[0] is then joined to the base path after the lang
        // session value. The caller's array element is replaced by the escaped text.
        param[0] = param[0].replace(" ", "%20");
        /*Language Code*/
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + param[0];
        if (GetMethod)
            requestingMethod = Request.Method.GET;
        else
            requestingMethod = Request.Method.POST;



        JOR = new JsonObjectRequest(Request.Method.POST, url, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The parameter named response hides the callback field, so the outer
                        // instance is named explicitly. An exception from the callback is not
                        // caught here.
                        APIService_Volley_JSON_No_Progress.this.response.getResult(isSuccess, response.toString());
                        result = response.toString();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError falls into the NetworkError branch as its subclass, and
                // ClientError is checked before ServerError. For example, a ParseError yields
                // "Please Try Again, ParseError ".
                String message = "Please Try Again, ";
                if (error instanceof NetworkError) {
                    message += "Network Connection Error ";
                } else if (error instanceof ClientError) {
                    message += "Client Error ";
                } else if (error instanceof ServerError) {
                    message += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    message += "AuthFailureError ";
                } else if (error instanceof ParseError) {
                    message += "ParseError ";
                } else if (error instanceof NoConnectionError) {
                    message += "Network Connection Error ";
                } else if (error instanceof TimeoutError) {
                    message += "Request Timeout";
                }

                // Uses the callback field, since no parameter hides it here, and always reports
                // false.
                response.getResult(false, message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (!GetMethod) {
                    params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
                return params;
            }
        };

        // Volley's defaults give one retry with multiplier 1. The first attempt waits 15000 ms,
        // and the retry waits 15000 + 15000 × 1 = 30000 ms.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JOR.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(JOR);

        // Returns right after queuing; the outcome reaches the caller only through the callback.
        return result;
    }
}
