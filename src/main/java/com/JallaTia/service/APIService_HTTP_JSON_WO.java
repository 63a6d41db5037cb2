/*
 * Sends one request to a full URL given to the constructor, off the main thread, and reports the
 * response text to an APIResult after Html.fromHtml has processed it. With isGET true it executes
 * a request built with HttpPost and no body, and decodes the entity as UTF-8. Otherwise it posts
 * the text of the JSON object j and reads the stream line by line. Any exception clears isSuccess.
 */
package com.JallaTia.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class APIService_HTTP_JSON_WO extends AsyncTask<String, String, String> {
    private final APIResult response;
    private final Context mContext;
    private boolean isSuccess = true;
    private JSONObject j;
    /**
     * The complete request URL. No base path or language is added, and the arguments passed to
     * execute are not read.
     */
    private String uri;
    private boolean isGetMethod;
    /**
     * Holds the response stream of the JSON branch. convertInputStreamToString closes it.
     */
    InputStream inputStream = null;


    public APIService_HTTP_JSON_WO(Context c, APIResult response, JSONObject j, boolean isGET, String url) {

        this.mContext = c;
        this.response = response;
        this.j = j;
        this.isGetMethod = isGET;
        this.uri = url;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    protected String doInBackground(String... params) {
        String result = "";
        try {
            // Offline: the message is returned with isSuccess false, and it still passes through
            // Html.fromHtml in onPostExecute.
            if ((!TaxiUtil.isOnline(mContext))) {
                isSuccess = false;
                return mContext.getResources().getString(R.string.check_internet_connection);
            } else {
                if (isGetMethod) {
                    HttpClient httpclient = new DefaultHttpClient();
                    // Built with HttpPost and no entity, so the whole request is the URL.
                    HttpPost dataPost = new HttpPost(uri);
                    try {
                        HttpResponse response = httpclient.execute(dataPost);
                        // EntityUtils reads the whole entity as UTF-8. If it throws, result stays
                        // "".
                        result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }


                } else {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost dataPost = new HttpPost(uri);
                    // The body is the text form of j, so j must be non-null here. Otherwise the
                    // exception is caught, result stays "" and isSuccess is false.
                    String json = j.toString();
                    // Encoded as UTF-8, matching the charset named in the header below.
                    StringEntity se = new StringEntity(json, HTTP.UTF_8);
                    dataPost.setEntity(se);
                    dataPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                    try {
                        HttpResponse httpResponse = httpclient.execute(dataPost);
                        inputStream = httpResponse.getEntity().getContent();

                        // When the entity has no content stream, "Did not work!" becomes the
                        // result while isSuccess stays true.
                        if (inputStream != null)
                            result = convertInputStreamToString(inputStream);
                        else
                            result = "Did not work!";
                    } finally {
                        // Runs even if execute or the read throws, releasing the connections
                        // before the outer catch records the failure.
                        httpclient.getConnectionManager().shutdown();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // Html.fromHtml removes tags and decodes entities, so "&amp;" arrives as "&". If this
            // throws, the callback is not called at all.
            response.getResult(isSuccess, Html.fromHtml(result).toString());
        } catch (Exception e) {

        }
    }

    /**
     * Reads with the platform default charset and joins lines without breaks. The stream is closed
     * even if reading throws.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }


}
