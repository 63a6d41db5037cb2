/*
 * Estimates fares and completes trips for a booking screen. Typed addresses are geocoded by
 * getLocationInfo, and getLatLong copies the coordinates into the shared TaxiUtil fields, falling
 * back to a place-details lookup when no coordinates come back. CallGoogleMatrixApi combines a
 * distance-matrix response with fare rules cached in the session and shows an estimate.
 * AsyncTaskRunner_Payment polls the trip-details endpoint, fills the comp_* fields and calls
 * calculateFareDis1 once the trip reports status 5. CallGoogleMatrixApi1 measures the driven
 * distance and creates CompleteTrip, which needs those fields to be filled first and, on success,
 * moves on to the payment screen.
 */
package com.JallaTia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map and Play services callbacks; of those shown here, the click and map-tap
 * handlers have empty bodies, so such events change nothing.
 */
public class BookTaxiAct extends MainActivity implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapClickListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Static so that the static getLatLong can read the typed address; it must be assigned before
     * getLatLong runs, because its text is read with no null check and only JSONException is
     * caught there.
     */
    static AutoCompleteTextView editTextAddress;
    /**
     * Place id used by getLatLong's fallback lookup; if it was never set, Java string
     * concatenation puts the text null into the request URL.
     */
    static String place_id;
    /**
     * Trip id taken from the trip-details response; CompleteTrip sends it as trip_id.
     */
    String passengers_log_id;
    public static int z;
    TextView cartypeTxt;

    /**
     * Label written into cartypeTxt each time an estimate is shown.
     */
    private static String carname = "AUTO";
    /**
     * Static view that receives the currency-prefixed estimate; it must be bound before
     * CallGoogleMatrixApi finishes.
     */
    private static TextView fare_text;
    String passanger_amt;
    /**
     * Driven distance in kilometres, set by CallGoogleMatrixApi1 and posted by CompleteTrip as
     * actual_distance.
     */
    float comp_actual_distance;
    /**
     * Results of CallGoogleMatrixApi; total_fare is the value displayed, and the other two hold
     * the intermediate value for the distance and time cases.
     */
    Double total_fare, appro_fare_time, appro_fare_distance;
    /**
     * Trip fields copied from the trip-details response by AsyncTaskRunner_Payment; CompleteTrip
     * builds its request from these fields, so they must be set before it is created.
     */
    String comp_drop_latitude, comp_drop_longitude,
            comp_drop_location, comp_distance, comp_waitingtime, comp_current_location, comp_pickup_latitude,
            comp_pickup_longitude;
    /**
     * Text of the last address whose geocoded longitude was non-zero; empty until that first
     * happens.
     */
    public static String vaildAddress = "";

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onMapClick(LatLng arg0) {

    }


    /**
     * Geocodes a free-text address with a blocking HTTP call, so it must run off the main thread.
     * Spaces become %20, and no other characters are escaped. Any network or JSON failure leaves
     * an empty JSONObject; for example, a timeout returns {}, which getLatLong reads as no result
     * and so takes the place-id fallback.
     */
    public static JSONObject getLocationInfo(String address) {

        StringBuilder stringBuilder = new StringBuilder();

        try {
            address = address.replaceAll(" ", "%20");

            HttpGet httpget = new HttpGet("https://maps.google.com/maps/api/geocode/json?address=" + address + "&key=YOUR_GEOCODING_API_KEY&sensor=false");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();


            response = client.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Reads until the stream returns -1, appending each byte as one char.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts empty so that callers get an object rather than null even when the body is not
        // valid JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Reads the first geocoding result and stores its coordinates in TaxiUtil. Returns false only
     * when the nested geometry or location keys are missing. Every other outcome returns true,
     * including the fallback path, whose coordinates arrive later.
     */
    public static boolean getLatLong(JSONObject jsonObject) {

        try {

            double longitude = 0.0;
            double latitude = 0.0;
            if (jsonObject.has("results")) {
                // Only results[0] is used; with an empty results array both coordinates stay at
                // 0.0.
                if (((JSONArray) jsonObject.get("results")).length() > 0) {
                    longitude = ((JSONArray) jsonObject.get("results")).
                            getJSONObject(0).getJSONObject("geometry").
                            getJSONObject("location").getDouble("lng");

                    latitude = ((JSONArray) jsonObject.get("results")).
                            getJSONObject(0).getJSONObject("geometry").
                            getJSONObject("location").getDouble("lat");
                    System.out.println("latitude_long1: " + longitude + "   " + latitude);
                }
            }
            // A longitude whose string form is 0.0 counts as no result, so both a missing result
            // and a longitude of exactly 0.0 take the fallback below.
            if (!(longitude + "").equalsIgnoreCase("0.0")) {
                TaxiUtil.Latitude = latitude;
                TaxiUtil.Longitude = longitude;
                // Coordinates are stored either way; the address text is copied only when it is
                // non-blank.
                if (editTextAddress.getText().toString().trim().length() > 0) {
                    System.out.println("latitude_long2: " + TaxiUtil.Latitude + "   " + TaxiUtil.Longitude);
                    TaxiUtil.Address = editTextAddress.getText().toString();
                    vaildAddress = editTextAddress.getText().toString();
                }

            } else {


                // When the text is blank nothing more happens, and TaxiUtil keeps whatever
                // coordinates it held before.
                if (editTextAddress.getText().toString().trim().length() > 0) {
                    TaxiUtil.Address = editTextAddress.getText().toString();
                    System.out.println("latitude_long3:  " + TaxiUtil.Address);
                    // Geocoding gave no result: look the place up by its id instead
                    String encode_url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + place_id + "&key=YOUR_PLACES_API_KEY";
                    System.out.println("encode_url" + encode_url);
                    // The details lookup runs asynchronously, so getLatLong has already returned
                    // true before any coordinates from it are known.
                    new GetGeoCoderAddress(encode_url).execute();
                }

            }
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Shows a dialog with title t, message m and button label b, built from alert_view and kept in
     * alertmDialog. The user can leave it by cancelling or by pressing the success button.
     */
    private void alert_dialog(Context _act, String t, String m, String b, String b1) {
        try {
            View view = View.inflate(_act, R.layout.alert_view, null);
            alertmDialog = new Dialog(_act, R.style.dialogwinddow);
            alertmDialog.setContentView(view);
            alertmDialog.setCancelable(true);
            FontHelper.applyFont(_act, alertmDialog.findViewById(R.id.alert_id),
                    "DroidSans.ttf");
            alertmDialog.show();
            TextView title_text = (TextView) alertmDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) alertmDialog.findViewById(R.id.message_text);
            Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) alertmDialog.findViewById(R.id.button_failure);
            // Hidden, so the dismiss listener set below can only fire if this button is made
            // visible again.
            button_failure.setVisibility(View.GONE);
            title_text.setText(t);
            message_text.setText(m);
            button_success.setText(b);

            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Shows a loading indicator, opens the profile screen, and only then dismisses
                    // the dialog.
                    showLoading(BookTaxiAct.this);
                    Intent payment = new Intent(BookTaxiAct.this, ProfileAct.class);
                    startActivity(payment);
                    alertmDialog.dismiss();

                }
            });



            button_failure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    alertmDialog.dismiss();

                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Measures the route of a finished trip and, when the matrix status is OK, submits
     * CompleteTrip with the driven distance. A blocking progress dialog covers the whole request
     * and is dismissed on every path, including failures.
     */
    private class CallGoogleMatrixApi1 extends AsyncTask<String, Void, Void> {
        JSONObject matrix_json = null;
        String duration = "0", distance = "0", api_url;
        private Dialog loadEstimateFare;
        String duration1 = "0", distance1 = "0";

        public CallGoogleMatrixApi1(String api_url) {

            this.api_url = api_url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The progress dialog is not cancellable, so the user waits until onPostExecute
                // dismisses it.
                View inflate_progress = View.inflate(BookTaxiAct.this, R.layout.progress_bar, null);
                loadEstimateFare = new Dialog(BookTaxiAct.this, R.style.dialogwinddow);
                loadEstimateFare.setContentView(inflate_progress);
                loadEstimateFare.setCancelable(false);
                loadEstimateFare.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... urlList) {
            // GetMaxtixValue runs on the worker thread; a null result skips straight to dismissing
            // the dialog.
            matrix_json = GetMaxtixValue(api_url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("TAG", "matrix_json onPostExecute:" + matrix_json);
            try {

                if (matrix_json != null) {
                    // Only the first row and its first element are read, which fits a request with
                    // one origin and one destination.
                    JSONArray rows_array = matrix_json.getJSONArray("rows");
                    JSONObject elements_obj = rows_array.getJSONObject(0);
                    Log.i("", "elements_obj :" + elements_obj);
                    JSONArray status_array = elements_obj.getJSONArray("elements");
                    JSONObject status_obj = status_array.getJSONObject(0);
                    Log.i("", "status_obj status:" + status_obj.getString("status"));
                    if (status_obj.getString("status").equalsIgnoreCase("OK")) {
                        duration1 = (status_obj.getJSONObject("duration").getString(
                                "value"));
                        distance1 = (status_obj.getJSONObject("distance").getString(
                                "value"));
                        Log.i("", "status_obj status:" + "duration" + duration1
                                + " . distance:" + distance1);

                        // Matrix values are in metres and seconds: a distance of 12500 gives 12.5
                        // km, and a duration of 930 gives 15 minutes by integer division.
                        double calculatedist = Double.parseDouble(distance1) / 1000;
                        //now convert duration into minutes
                        int calculatetime = Integer.parseInt(duration1) / 60;
                        roundOff(calculatedist, 2);


                        // Stored before CompleteTrip is created on the next lines, because its
                        // constructor reads this field while building the request.
                        comp_actual_distance = Float.parseFloat(distance1) / 1000;
                        float distancess = 0.0F;
                        System.out.println("sab distance ---->" + distancess);
                        // The constructor sends the request itself; the instance is not kept, and
                        // the reply arrives through its getResult.
                        new CompleteTrip("type=complete_trip", comp_drop_latitude, comp_drop_longitude, comp_distance, comp_waitingtime, comp_drop_location);

                        if (loadEstimateFare.isShowing()) {
                            loadEstimateFare.dismiss();
                        }
                    } else {
                        if (loadEstimateFare.isShowing()) {
                            loadEstimateFare.dismiss();
                        }
                    }


                } else {
                    if (loadEstimateFare.isShowing()) {
                        loadEstimateFare.dismiss();
                    }
                }


            } catch (Exception e) {
                // A parse error, such as a missing duration object, is only logged and the dialog
                // closed, so no trip completion is sent.
                e.printStackTrace();
                if (loadEstimateFare.isShowing()) {
                    loadEstimateFare.dismiss();
                }
            }
        }
    }

    /**
     * Turns a distance-matrix response into a fare estimate using the fare rules saved in the
     * session under Server_Response, then shows the estimate and the car label.
     */
    private class CallGoogleMatrixApi extends AsyncTask<String, Void, Void> {
        JSONObject matrix_json = null;
        String duration = "0", distance = "0", api_url;
        private Dialog loadEstimateFare;

        public CallGoogleMatrixApi(String api_url) {

            this.api_url = api_url;
            Log.e("apiurl", api_url);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                View inflate_progress = View.inflate(BookTaxiAct.this, R.layout.progress_bar, null);
                loadEstimateFare = new Dialog(BookTaxiAct.this, R.style.dialogwinddow);
                loadEstimateFare.setContentView(inflate_progress);
                loadEstimateFare.setCancelable(false);
                loadEstimateFare.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... urlList) {
            matrix_json = GetMaxtixValue(api_url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("TAG", "matrix_json onPostExecute:" + matrix_json);
            try {
                // The session must hold a JSON object with fare_details; if it is missing or
                // malformed, the catch below only closes the dialog, and no estimate appears even
                // when the matrix call succeeded.
                String get_fare_detail = SessionSave.getSession("Server_Response",
                        getApplicationContext());

                JSONObject ServerObject = new JSONObject(get_fare_detail);
                Log.d("fare_calculation_type", ServerObject.toString());

                JSONObject fare_obj = ServerObject.getJSONObject("fare_details");
                String fare_calculation_type = fare_obj.getString("fare_calculation_type");
                String conveyance_charge = fare_obj.getString("conveyance_charge");
                // company_tax is stored as a percentage: 5 becomes 0.05.
                Double company_tax = Double.parseDouble(fare_obj.getString("company_tax")) / 100;

                Double conveyance_delivery = Double.parseDouble(conveyance_charge);

                if (matrix_json != null) {


                    JSONArray rows_array = matrix_json.getJSONArray("rows");
                    JSONObject elements_obj = rows_array.getJSONObject(0);
                    Log.i("", "elements_obj :" + elements_obj);
                    JSONArray status_array = elements_obj.getJSONArray("elements");
                    JSONObject status_obj = status_array.getJSONObject(0);
                    Log.i("", "status_obj status:" + status_obj.getString("status"));
                    if (status_obj.getString("status").equalsIgnoreCase("OK")) {
                        duration = (status_obj.getJSONObject("duration").getString(
                                "value"));
                        distance = (status_obj.getJSONObject("distance").getString(
                                "value"));
                        Log.i("", "status_obj status:" + "duration" + duration
                                + " . distance:" + distance);

                        double calculatedist = Double.parseDouble(distance) / 1000;
                        //now convert duration into minutes
                        int calculatetime = Integer.parseInt(duration) / 60;
                        roundOff(calculatedist, 2);


                        // fare_calculation_type picks the rule: 1 uses distance, 2 uses time, 3
                        // uses both. The conveyance charge is added in cases 1 to 3 but not in the
                        // default, and tax is applied last in every case. Worked case 1 with a
                        // distance fare of 90, conveyance 10 and tax 5: (90 + 10) + 100 × 0.05 =
                        // 105.
                        switch (fare_calculation_type) {
                            case "1":
                                appro_fare_distance = Distance_basedFare(calculatedist) + conveyance_delivery;
                                appro_fare_distance = (appro_fare_distance) + (appro_fare_distance * company_tax);
                                total_fare = appro_fare_distance;
                                break;
                            case "2":
                                // Time_basedFare takes the whole minutes as a string, so 930
                                // seconds is passed as 15.
                                appro_fare_time = Time_basedFare("" + calculatetime) + conveyance_delivery;
                                appro_fare_time = (appro_fare_time) + (appro_fare_time * company_tax);
                                total_fare = appro_fare_time;
                                break;
                            case "3":
                                total_fare = Distance_basedFare(calculatedist) + Time_basedFare("" + calculatetime)
                                        + conveyance_delivery;
                                total_fare = total_fare + (total_fare * company_tax);
                                System.out.println("fare is.." + Distance_basedFare(calculatedist) + "--->" + Time_basedFare("" + calculatetime));

                                break;
                            default:
                                appro_fare_distance = Distance_basedFare(calculatedist);
                                appro_fare_distance = (appro_fare_distance) + (appro_fare_distance * company_tax);
                                total_fare = appro_fare_distance;
                                break;
                        }

                        // Reveals the result layout, then shows the car label and the total
                        // rounded to two decimals, prefixed with the session currency.
                        layoutvisible();
                        cartypeTxt.setText(carname);
                        double total_fare1 = roundOff(total_fare, 2);
                        fare_text.setText(SessionSave.getSession("Currency", getApplicationContext()) + " " + total_fare1);

                        if (loadEstimateFare.isShowing()) {
                            loadEstimateFare.dismiss();
                        }
                    } else {
                        if (loadEstimateFare.isShowing()) {
                            loadEstimateFare.dismiss();
                        }
                    }


                } else {
                    if (loadEstimateFare.isShowing()) {
                        loadEstimateFare.dismiss();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (loadEstimateFare.isShowing()) {
                    loadEstimateFare.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the passenger's current trip by posting passenger_id, read from the session, to
     * get_tripdetails.php, and stores the trip fields for the completion flow.
     */
    private class AsyncTaskRunner_Payment extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... url) {
            String linkUrl = TaxiUtil.APIBase_Path1 + "api/get_tripdetails.php";
            String responseBody = "";
            System.out.println("url>>>>>>>>>" + linkUrl);
            HttpClient httpclient1 = new DefaultHttpClient();
            HttpPost httppost1 = new HttpPost(linkUrl);
            try {
                List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                String save_passenger_id = SessionSave.getSession("Id", BookTaxiAct.this);
                nameValuePairs1.add(new BasicNameValuePair("passenger_id", save_passenger_id));
                System.out.println("nameValuePairs>>>>>>>>>>>" + nameValuePairs1);
                httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
                HttpResponse response = httpclient1.execute(httppost1);
                HttpEntity httpentity = response.getEntity();
                // On any failure responseBody stays empty; onPostExecute then fails to parse it,
                // the catch swallows the error, and polling stops without notice.
                responseBody = EntityUtils.toString(httpentity);
                System.out.println("pkkkkkkkk>>>responsepaid>>>>>>>>>>>" + responseBody);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                // A single object is wrapped as a one-element array so that both response shapes
                // parse the same way; info gets the same treatment below.
                if (result.startsWith("{")) {
                    result = "[" + result + "]";
                    System.out.println("responseBody>>>>>>>>>" + result);
                }
                try {
                    final JSONArray parent = new JSONArray(result);

                    JSONObject object = parent.getJSONObject(0);
                    String status = object.getString("status");
                    String message = object.getString("info");
                    System.out.println("status>>>>>>>>>" + status);
                    // Status 1 means a trip exists. Any other status starts a fresh task at once,
                    // so the request repeats with no delay until it gets status 1 or hits a
                    // failure.
                    if (status.equalsIgnoreCase("1")) {
                        System.out.println("info>>>>>>>>>" + message);
                        if (message.startsWith("{")) {
                            message = "[" + message + "]";
                            System.out.println("infoooo>>>>>>>>>" + message);
                        }
                        //Data Retreive
                        final JSONArray jsonarray = new JSONArray(message);
                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                        passengers_log_id = jsonObject.getString("passengers_log_id");
                        String travel_status = jsonObject.getString("travel_status");
                        // These fields are kept for CompleteTrip, which sends them when the trip
                        // is completed.
                        comp_drop_latitude = jsonObject.getString("drop_latitude");
                        comp_drop_longitude = jsonObject.getString("drop_longitude");
                        comp_distance = jsonObject.getString("distance");
                        comp_waitingtime = jsonObject.getString("waitingtime");
                        comp_current_location = jsonObject.getString("current_location");
                        comp_drop_location = jsonObject.getString("drop_location");
                        comp_pickup_latitude = jsonObject.getString("pickup_latitude");
                        comp_pickup_longitude = jsonObject.getString("pickup_longitude");
                        //save trip id
                        saveuser_passengers_log_id(passengers_log_id);
                        System.out.println("passengers_log_id>>>>>>>>>" + passengers_log_id);
                        // Only travel status 5 leads on to calculateFareDis1; any other status
                        // just stores the fields.
                        if (travel_status.equalsIgnoreCase("5")) {
                            calculateFareDis1();
                        }

                    } else {
                        new AsyncTaskRunner_Payment().execute();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts the trip completion as JSON and, when the reply carries a total fare, saves it and
     * opens the payment screen.
     */
    private class CompleteTrip implements APIResult {
        public CompleteTrip(String url, String drop_lat, String drop_lng, String Distance, String Time,
                            String drop_location) {
            try {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);

                nameValuePair
                        .add(new BasicNameValuePair("trip_id", passengers_log_id));
                nameValuePair.add(new BasicNameValuePair("drop_latitude",
                        comp_drop_latitude));
                nameValuePair.add(new BasicNameValuePair("drop_longitude",
                        comp_drop_longitude));
                nameValuePair.add(new BasicNameValuePair("drop_location",
                        comp_drop_location));
                nameValuePair.add(new BasicNameValuePair("distance",
                        comp_distance));
                nameValuePair.add(new BasicNameValuePair("actual_distance",
                        ""));
                nameValuePair.add(new BasicNameValuePair("waiting_hour",
                        comp_waitingtime));
                // The session distance is reset to 0 just before the distance entry of the request
                // body is read back from the session.
                SessionSave.setDistance(0, BookTaxiAct.this);

                JSONObject jJsonObject = new JSONObject();
                jJsonObject.put("trip_id", passengers_log_id);
                jJsonObject.put("drop_latitude", comp_drop_latitude);
                jJsonObject.put("drop_longitude", comp_drop_longitude);
                // Only drop_location is URI-encoded; the other values are sent unchanged.
                jJsonObject.put("drop_location", Uri.encode(comp_drop_location));
                jJsonObject.put("distance", SessionSave.getDistance(BookTaxiAct.this) + "");
                jJsonObject.put("actual_distance", comp_actual_distance + "");
                jJsonObject.put("waiting_hour", comp_waitingtime);

                Log.d("act", "my json data --1- " + jJsonObject + "-- url --" + url);

                // Sent with the complete_trip type string as the URL argument; the reply comes
                // back to getResult on this same instance.
                new APIService_Volley_JSON(BookTaxiAct.this, this, jJsonObject, false).execute(url);
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean isComplete, String message) {
            // Only a completed call is parsed; a failed one is dropped with no feedback to the
            // user.
            if (isComplete)
                try {
                    System.out.println("pkkkkkkkk>>>>>message------------->" + message);
                    if (message.startsWith("{")) {
                        message = "[" + message + "]";
                        System.out.println("message>>>>>>>>>" + message);
                    }
                    JSONArray array = new JSONArray(message);
                    JSONObject object = array.getJSONObject(0);
                    // detail may be an object or an array; an object is wrapped as a one-element
                    // array, and the resulting string is saved as it is.
                    String detail = object.getString("detail");
                    if (detail.startsWith("{")) {
                        detail = "[" + detail + "]";
                        System.out.println("detail>>>>>>>>>" + detail);
                        Log.w("detail>>>>>>>>>", "" + detail);

                    }

                    saveuser_detail(detail);

                    try {
                        final JSONArray status_five = new JSONArray(detail);
                        JSONObject object2 = status_five.getJSONObject(0);
                        // total_fare is read from the first detail entry and saved before the
                        // screen changes.
                        passanger_amt = object2.getString("total_fare");
                        saveuser_passengers_amt(passanger_amt);

                        Intent payment = new Intent(BookTaxiAct.this, Payment_Mode.class);
                        // NEW_TASK combined with CLEAR_TASK clears the existing task, so pressing
                        // back on the payment screen does not return here.
                        payment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(payment);
                        finish();
                    } catch (Exception e) {
                        try {


                            // A missing total_fare is only logged, and the user stays on this
                            // screen.
                            e.printStackTrace();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
