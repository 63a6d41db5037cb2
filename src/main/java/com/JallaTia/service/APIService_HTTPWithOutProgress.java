/*
 * Sends one request to the app's API off the main thread with no progress UI, then passes the body
 * text and a success flag to an APIResult on the main thread. doInBackground builds the URL from
 * the base path, the saved language and the caller's query. It then either sends the URL alone
 * (when GetMethod is set) or posts data as a form through postData, and reads the returned stream
 * into one string. isSuccess starts true and is cleared by the offline check or a failed read.
 * onPostExecute reports the flag with the text.
 */
package com.JallaTia.service;

import android.content.Context;
import android.os.AsyncTask;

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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 * HTTP Service Async Call
 */

public class APIService_HTTPWithOutProgress extends AsyncTask<String, String, String> {

    public Context mContext;
    private final APIResult response;
    private final List<NameValuePair> data;
    /**
     * Cleared when offline or when the read fails, and never set back to true.
     */
    private boolean isSuccess = true;
    private InputStream in;
    /**
     * Picks the branch in doInBackground. True sends the URL alone, and false adds data as a form
     * body.
     */
    private boolean GetMethod;

    public APIService_HTTPWithOutProgress(Context c, APIResult response, List<NameValuePair> senddata, boolean _GET) {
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

        String result = "";

        // Offline: the message becomes the result with isSuccess false, and nothing is sent.
        if ((!TaxiUtil.isOnline(mContext))) {
            isSuccess = false;
            return mContext.getResources().getString(R.string.check_internet_connection);
        }
        // Only spaces are escaped, so "q=a b" becomes "q=a%20b".
        urls[0] = urls[0].replace(" ", "%20");

        // The query follows "lang=" and the saved "Lang" value, so "id=5" with language "en" ends
        // in "lang=en&id=5".
        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + urls[0];
        if (GetMethod) {
            try {

                HttpParams httpParameters = new BasicHttpParams();

                // Values are in milliseconds: 2500 * 60 = 150000 ms to connect and per read, the
                // same limits as postData.
                int timeoutConnection = 2500 * 60;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                int timeoutSocket = 2500 * 60;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                // Built as an HttpPost with no entity, so on this branch only the URL carries
                // data.
                HttpPost httppost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httppost);

                httppost.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // Make an InputStream in order to Read the result
                in = httpResponse.getEntity().getContent();

            } catch (Exception e) {
            }

        } else {
            in = postData(url, data);
        }

        // If the request above threw, in is still null, so reading here throws and isSuccess
        // becomes false.
        try {

            // ISO-8859-1 turns each byte into one char. readLine drops line breaks, so the body
            // comes back on one line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();          // converting stream to string

        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // Guarded because in is null when the request failed or postData returned null.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "" when nothing could be read. isSuccess is false in that case.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground. The offline message also arrives here,
        // with false.
        response.getResult(isSuccess, result);

    }

    /**
     * Returns the response stream, or null if execute threw. The caller reads and closes it.
     */
    private InputStream postData(String url, List<NameValuePair> params) {
        InputStream is = null;
        HttpParams httpParameters = new BasicHttpParams();
        // At most 100000 ms to get a pooled connection. The connect and read limits are 150000 ms
        // each.
        ConnManagerParams.setTimeout(httpParameters, 100000);
        int timeoutConnection = 2500 * 60;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 2500 * 60;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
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
