/*
 * Runs one JSON API call in an AsyncTask and shows a progress dialog while it is pending.
 * onPreExecute opens a dialog that cannot be cancelled, but only when the device is online.
 * doInBackground then either reports the offline message through the APIResult callback or builds
 * a Volley JsonObjectRequest and adds it to the shared queue from AppController. The success and
 * error listeners both close the dialog first and then pass the outcome to that same callback.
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

public class APIService_Volley_JSON extends AsyncTask<String, String, String> {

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
    /**
     * Receives every outcome of the task: the offline message, the response JSON as text, or a
     * built error message.
     */
    private APIResult response;
    /**
     * Starts true and is set to false only on the offline path, so the success listener always
     * passes true.
     */
    private boolean isSuccess = true;
    int requestingMethod = 0;
    String result = "";
    /**
     * Created only when onPreExecute sees a connection, so it can be null in the listeners. It is
     * set back to null after dismissal so a later check skips it.
     */
    private android.app.Dialog mDialog;


    public APIService_Volley_JSON(Context context, APIResult callBack,
                                  JSONObject ObjReuest, boolean GetMethod) {
        this.mContext = context;
        this.response = callBack;
        this.data = ObjReuest;
        this.GetMethod = GetMethod;
    }

    /**
     * Leaves data null, so the request goes out with no JSON body.
     */
    public APIService_Volley_JSON(Context context, APIResult callBack,
                                  boolean GetMethod) {
        this.mContext = context;
        this.response = callBack;
        this.GetMethod = GetMethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no connection no dialog is shown, because doInBackground repeats the check and
        // reports the failure without queuing anything.
        if (NetworkStatus.isOnline(mContext)) {
            View contentView = View.inflate(mContext, R.layout.progress_bar, null);
            mDialog = new android.app.Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(contentView);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... param) {
        // When offline, no request is queued and the callback is posted to the main thread. The
        // same message is also returned.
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
        // Only spaces are escaped, so "q=a b" becomes "q=a%20b" and other reserved characters pass
        // through unchanged. The value is appended after the base path and a lang parameter read
        // from the stored "Lang" session, so param[0] must be a bare query string with no leading
        // '?' or '&'.
        param[0] = param[0].replace(" ", "%20");
        /*Language Code*/
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + param[0];
        if (GetMethod)
            requestingMethod = Request.Method.GET;
        else
            requestingMethod = Request.Method.POST;

        System.out.println("------ur" + url + "----" + data);
        JOR = new JsonObjectRequest(Request.Method.POST, url, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The dialog may never have been created, or may already be closed, so
                            // both cases are checked before dismissing.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }

                            // The listener's parameter named response hides the callback field, so
                            // the field is reached through the outer instance.
                            APIService_Volley_JSON.this.response.getResult(isSuccess, response.toString());
                            result = response.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // Volley's NoConnectionError extends NetworkError, so it is caught by the first
                // branch, and ClientError is tested before its parent ServerError. For example, a
                // TimeoutError gives "Please Try Again, Request Timeout", and an error of any
                // unlisted type gives just "Please Try Again, ".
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

                // Failure is always reported as false, whatever isSuccess holds.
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

        // Each attempt waits 34000 ms. With zero retries there is only one attempt, so the backoff
        // multiplier never takes effect.
        int socketTimeout = 34000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JOR.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(JOR);

        // Returns as soon as the request is queued, and the real outcome arrives through the
        // listeners instead.
        return result;
    }
}
