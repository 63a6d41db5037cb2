/*
 * Runs one HTTP call to the app's API off the main thread while a non-cancelable progress dialog
 * covers the screen, then hands the body text to an APIResult on the main thread. The caller picks
 * GET or a form-encoded POST in the constructor and passes the query part as the first execute
 * argument. doInBackground adds the base path and the saved language, opens the response stream
 * through the GET branch or postData, and reads it into one string. The client is kept in a field
 * so the finally block can shut its connection manager down. isSuccess starts true, any failure
 * clears it, and onPostExecute reports it with the text.
 */
package com.JallaTia.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class APIService_HTTP extends AsyncTask<String, String, String> {

    public Context mContext;
    private final APIResult response;
    private final List<NameValuePair> data;
    /**
     * True sends a GET. False sends data as a form POST through postData.
     */
    private boolean GetMethod;
    /**
     * Starts true and is only ever cleared, so a failure at any step stays visible to
     * onPostExecute.
     */
    private boolean isSuccess = true;
    private Dialog mDialog;
    private InputStream in;
    /**
     * Set by whichever branch builds the client, so the finally block in doInBackground can
     * release its connections.
     */
    private HttpClient client;

    public APIService_HTTP(Context c, APIResult response, List<NameValuePair> senddata, boolean _GET) {
        this.mContext = c;
        this.response = response;
        this.data = senddata;
        this.GetMethod = _GET;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built and shown on the main thread before doInBackground runs. onPostExecute dismisses
        // it.
        View view = View.inflate(mContext, R.layout.progress_bar, null);

        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        mDialog.setContentView(view);
        // Not cancelable, so back does not close it. It stays until onPostExecute.
        mDialog.setCancelable(false);
        mDialog.show();

    }

    protected String doInBackground(String... urls) {
        String result = "";

        // Offline: the message is returned as the result with isSuccess false, and no request is
        // made.
        if ((!TaxiUtil.isOnline(mContext))) {
            isSuccess = false;
            return mContext.getResources().getString(R.string.check_internet_connection);
        }
        // Only spaces are escaped. The rest of the query is sent as given, so "name=a b" becomes
        // "name=a%20b".
        urls[0] = urls[0].replace(" ", "%20");

        // The query follows "lang=" and the saved "Lang" value, so "id=5" with language "en" ends
        // in "lang=en&id=5".
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + urls[0];
        if (GetMethod) {

            try {

                HttpParams httpParameters = new BasicHttpParams();

                // 2500 * 60 = 150000 ms, two and a half minutes, used both to connect and as the
                // read timeout.
                int timeoutConnection = 2500 * 60;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                int timeoutSocket = 2500 * 60;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                client = httpClient;
                HttpGet httppost = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httppost);

                httppost.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // Make an InputStream in order to Read the result
                in = httpResponse.getEntity().getContent();

            } catch (Exception e) {
                // On failure in stays null. The read below then throws on it, result stays "" and
                // isSuccess is false.
                e.printStackTrace();
                isSuccess = false;
            }

        } else {

            in = postData(url, data);

        }
        try {

            // ISO-8859-1 maps each byte to one char, so decoding never fails on any byte.
            // Multi-byte UTF-8 text arrives as several chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a multi-line body comes back joined on one line.
            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }
            // Closed here on success. The finally block closes it again to cover paths where the
            // read threw.
            in.close();
            result = sb.toString();// converting stream to string

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Releases the connections of the client built for this call.
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        // Stays "" with isSuccess false when the request or the read threw.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // Checked first so dismiss only runs on a dialog that is still showing.
        if (mDialog.isShowing())
            mDialog.dismiss();

        // Runs on the main thread. A false flag comes with either the offline message or "".
        response.getResult(isSuccess, result);

    }

    /**
     * Sends params as a form-encoded body and returns the response stream, or null if the request
     * threw. The caller reads and closes the stream.
     */
    private InputStream postData(String url, List<NameValuePair> params) {
        InputStream is = null;

        HttpParams httpParameters = new BasicHttpParams();

        // Waits at most 100000 ms for a connection from the manager's pool. The connect and read
        // limits are 150000 ms each.
        ConnManagerParams.setTimeout(httpParameters, 100000);

        int timeoutConnection = 2500 * 60;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);

        int timeoutSocket = 2500 * 60;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        client = httpclient;
        HttpPost httppost = new HttpPost(url);
        try {
            // Pairs are encoded into the body as "a=1&b=2".
            httppost.setEntity(new UrlEncodedFormEntity(params));

            // Execute http POST
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return is;
    }

}
