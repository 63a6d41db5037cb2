/*
 * Runs the taxi booking screen. It shows nearby drivers on a Google map, turns typed text into
 * place suggestions and coordinates, estimates trip distance and time, and sends the booking
 * request. Much of the state lives in static fields that the nested tasks and callbacks share: the
 * map, markers, text views, pickup coordinates and the selected model. Text typed in
 * editTextAddress goes to paserdata, which fills the suggestion list; tapping a suggestion sets
 * place_id and vaildAddress and then resolves coordinates. FindApproxDistance feeds the distance
 * and time into Apicall_Book_After, SearchTaxi submits the trip, and GetNearTaxi redraws drivers
 * and fills TaxiUtil.mDriverdata.
 */
package com.JallaTia;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.JallaTia.data.DriverData;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.route.Route;
import com.JallaTia.service.APIService_HTTP_JSON;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.service.APIService_Volley_JSON_No_Progress;
import com.JallaTia.util.DotsProgressBarSearch;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTaxiAct extends MainActivity implements
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback{

    // Google Map
    private static GoogleMap map;

    /**
     * Holds the "predictions" array from the latest autocomplete response that paserdata parsed.
     */
    JSONArray contacts = null;
    /**
     * paserdata appends a description here and its place id to Place_id_type in the same step. A
     * tapped suggestion's adapter position is then used as the index into Place_id_type.
     */
    ArrayList<String> names;
    ArrayAdapter<String> adp;

    /**
     * D_latitude/D_longitude are the destination point, the second point FindApproxDistance sends.
     * P_latitude/P_longitude are the pickup point, the first point. GetNearTaxi also saves the
     * pickup pair as the last location sent to the server.
     */
    private double D_latitude, D_longitude;
    public static double  P_latitude, P_longitude;

    /**
     * Picks which "no drivers" text GetNearTaxi shows when no driver is found: "1", "2", or
     * "3"/"4".
     */
    private static String selectModel = "1";

    /**
     * Reset to 0 whenever a near-taxi response arrives, before any drivers are parsed.
     */
    private static double E_time;
    public static  int z = 0;

    public static Marker m;

    /**
     * Marker at TaxiUtil.d_lat/d_lng. It is added again after every map.clear() so the drop point
     * stays visible.
     */
    private static Marker dropmap;

    /**
     * Filled from editTextAddress when a suggestion is tapped and again when GetGeoCoderAddress
     * finishes.
     */
    public static String vaildAddress = "";

    private ImageView FavImg;

    /**
     * Set back to 0 at the start of each successful near-taxi response.
     */
    static int availablecarcount;

    public static TextView PicklocEdt;

    /**
     * Static place id of the suggestion the user last tapped, taken from Place_id_type at the
     * tapped position.
     */
    static String place_id;
    ArrayList<String> Place_id_type;


    private static TextView SearchBtn;
    private static TextView ApproxiTime;
    private static TextView availablecars;
    private static LinearLayout requestlay;
    static AutoCompleteTextView editTextAddress;
    static JSONObject json;
    TextView book_now, book_later;
    LinearLayout lay_model_one, lay_model_two, lay_model_three, lay_model_four, lay_model_five;
    /**
     * Autocomplete request URL that paserdata passes to GetAddress; it must be set before the task
     * runs.
     */
    String jsonurl ="";

    /**
     * Fetches the configured URL with a plain HTTP GET off the UI thread and reads
     * result.geometry.location.lat/lng as strings. On the UI thread it then stores them as doubles
     * in TaxiUtil.Latitude/Longitude, together with the current address text.
     */
    public static class GetGeoCoderAddress extends AsyncTask<String, Void, Void> {
        private String jsonResult;
        String lat, lng;
        /**
         * Set once in the constructor; the arguments passed to execute() are never read.
         */
        private final String Urlcoreconfig;
        public GetGeoCoderAddress(String Url) {
            Urlcoreconfig = Url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // The network call and the JSON walk share one try block. Any error is only printed,
            // and lat and lng keep whatever values they held before.
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(Urlcoreconfig);
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream isstream = entity.getContent();
                jsonResult = inputStreamToString(isstream).toString();
                System.out.println("sureshhhhhhhhh " + jsonResult);
                JSONObject JsonObject = new JSONObject(jsonResult);
                System.out.println("ssssssssssss " + JsonObject);
                // Walks a fixed path, for example
                // {"result":{"geometry":{"location":{"lat":..,"lng":..}}}}. A missing level throws
                // JSONException before lat is assigned.
                JsonObject = JsonObject.getJSONObject("result");
                JsonObject = JsonObject.getJSONObject("geometry");
                JsonObject = JsonObject.getJSONObject("location");
                lat = JsonObject.getString("lat");
                lng = JsonObject.getString("lng");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so it can read editTextAddress, the static field, directly.
            TaxiUtil.Latitude = Double.valueOf(lat);
            TaxiUtil.Longitude = Double.valueOf(lng);
            TaxiUtil.Address = editTextAddress.getText().toString();
            vaildAddress = editTextAddress.getText().toString();
        }
    }


    String Booking_type;

    public static DotsProgressBarSearch dotsProgressBar1, dotsProgressBar2, dotsProgressBar3, dotsProgressBar4;
    static LinearLayout layout_approxifare;
    /**
     * Creating an instance sends the request at once. The full URL is APIBase_Path + "lang=" +
     * saved Lang + "&" + url, so with Lang "en" the query begins "lang=en&" followed by the
     * caller's url.
     */
    public class SearchTaxi implements APIResult {

        String msg = "";
        public SearchTaxi(String url, JSONObject json) {
            APIService_HTTP_JSON api = new APIService_HTTP_JSON(BookTaxiAct.this, this, json, false, TaxiUtil.APIBase_Path
                    + "lang="+ SessionSave.getSession("Lang",BookTaxiAct.this) + "&"+ url);
            api.execute();
        }

        @Override
        public void getResult(boolean IsSuccess, String result) {
            if (IsSuccess) {
                try {
                    System.out.println("naga----" + result);
                    JSONObject jobject = new JSONObject(result);
                    int status = jobject.getInt("status");
                    // On success the server's passenger_tripid is saved under both "trip_id" and
                    // "Pass_Tripid", and any earlier ride access code is cleared to an empty
                    // string.
                    if(status == 1) {
                        SessionSave.saveSession("trip_id",jobject.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        SessionSave.saveSession("Pass_Tripid",jobject.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        SessionSave.saveSession("request_time",jobject.getJSONObject("detail").getString("total_request_time"), BookTaxiAct.this);

                        SessionSave.saveSession("Credit_Card",""+jobject.getJSONObject("detail").getString("credit_card_status"), BookTaxiAct.this);

                        SessionSave.saveSession("ride_access_code","", BookTaxiAct.this);

                        ApproxiTime.setText("");
                        // Booking_type "now" re-enables both buttons and opens ContinousRequest.
                        // Any other value re-enables them and only shows the server's message.
                        if (Booking_type.equals("now")) {
                            book_now.setBackgroundColor(getResources().getColor(
                                    R.color.booknow_bg));
                            book_now.setClickable(true);
                            book_later.setClickable(true);
                            Intent continous_act = new Intent(BookTaxiAct.this,
                                    ContinousRequest.class);
                            startActivity(continous_act);
                        } else {
                            book_now.setBackgroundColor(getResources().getColor(
                                    R.color.booknow_bg));
                            book_now.setClickable(true);
                            book_later.setClickable(true);
                            alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jobject.getString("message"), "" + getResources().getString(R.string.ok), "");
                        }
                    }else if(status == 2 || status == 5 || status == 6 || status == 3){
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jobject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }else{
                        TaxiUtil.pAddress = PicklocEdt.getText().toString();
                        Toast.makeText(BookTaxiAct.this,"Please try again",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    book_now.setBackgroundColor(getResources().getColor(
                            R.color.booknow_bg));
                    book_now.setClickable(true);
                    book_later.setClickable(true);
                    e.printStackTrace();
                }
            } else {
                // On failure, result carries the error text, and the toast is posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(BookTaxiAct.this, result);
                    }
                });
            }
        }

    }

    /**
     * Creating an instance sends the favourite request. The result sets the favourite icon for
     * status 1 and the unfavourite icon for status 2; status 3 only shows the message. Each check
     * parses status again, and only one of them can match.
     */
    public class addFavourite implements APIResult {

        public addFavourite(String url, JSONObject json) {
            APIService_Volley_JSON api = new APIService_Volley_JSON(BookTaxiAct.this, this, json, false);
            api.execute(url);
        }

        @Override
        public void getResult(boolean IsSuccess, String result) {
            if (IsSuccess) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    if (jobject.getInt("status") == 1) {
                        FavImg.setImageResource(R.drawable.favourite);
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jobject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                    if (jobject.getInt("status") == 2) {
                        FavImg.setImageResource(R.drawable.unfavourite);
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jobject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }

                    if (jobject.getInt("status") == 3) {
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jobject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(BookTaxiAct.this, result);
                    }
                });
            }
        }
    }

    /**
     * Loads autocomplete predictions in the background, then swaps a new adapter into
     * editTextAddress on the UI thread.
     */
    public class paserdata extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                String Sname, place_id;
                // Overwrites the shared static json, so only the latest response is kept.
                json = GetAddress(jsonurl);

                if (json != null) {
                    names.clear();
                    contacts = json.getJSONArray("predictions");

                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        Sname = c.getString("description");
                        place_id = c.getString("place_id");

                        // Skips entries whose description or place id is empty. A missing key
                        // makes getString throw, which ends the loop in the catch and drops the
                        // remaining entries.
                        if (Sname != null && place_id != null && place_id.length() > 0 && Sname.length() > 0) {
                            names.add(Sname);
                            Place_id_type.add(place_id);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // getView is overridden to tint each row and to give its TextView a click handler,
                // so a tap is handled per row rather than by the view's own item click.
                adp = new ArrayAdapter<String>(BookTaxiAct.this, android.R.layout.simple_list_item_1, names) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        final TextView text = (TextView) view.findViewById(android.R.id.text1);
                        text.setTextColor(getResources().getColor(R.color.search_plase_txt));
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // position is the row's adapter index, captured as final for the
                                // click handler.
                                if (Place_id_type.size() > 0) {
                                    place_id = Place_id_type.get(position);
                                    System.out.println("Place_id_type" + Place_id_type.get(position));
                                }
                                // Clearing the text and then appending leaves the cursor after the
                                // chosen address.
                                editTextAddress.setText("");
                                editTextAddress.append(text.getText().toString());
                                vaildAddress = editTextAddress.getText().toString();

                                // The Handler is created on the UI thread, so the posted lookup
                                // runs there after this click handler returns, and getLatLong
                                // receives the result of getLocationInfo.
                                final Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        JSONObject json = getLocationInfo(text.getText().toString());
                                        getLatLong(json);
                                    }
                                };
                                handler.post(r);
                                // Emptying the adapter and closing the dropdown stop the old
                                // suggestions from showing again for the new text.
                                adp.clear();
                                editTextAddress.dismissDropDown();
                            }
                        });
                        return view;
                    }
                };
                editTextAddress.setAdapter(adp);
                adp.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs calculatetime in the background and swallows every exception. onPostExecute always
     * calls Approxi_time("yes"), even when the calculation failed.
     */
    private static class Approximate_distance extends
            AsyncTask<Void, Void, Void> {
        double Ddistance;
        String Smetric;

        Approximate_distance(double Ddis, String metric) {
            Ddistance = Ddis;
            Smetric = metric;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                calculatetime(Ddistance, Smetric);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Approxi_time("yes");
        }

    }

    /**
     * The constructor builds a two-point list [pickup, destination] and asks Route for a
     * distance/time URL with language "en". An empty or null URL skips the network call and books
     * at once with empty distance and time.
     */
    public class FindApproxDistance implements APIResult {
        public FindApproxDistance() {
            ArrayList<LatLng> latLons = new ArrayList<LatLng>();
            LatLng locationCurrLatLon = new LatLng(P_latitude, P_longitude);
            LatLng locationDestinationLatLon = new LatLng(D_latitude, D_longitude);
            latLons.add(locationCurrLatLon);
            latLons.add(locationDestinationLatLon);

            Route route = new Route();
            String url = route.GetDistanceTime(BookTaxiAct.this, latLons, "en", false);
            System.out.println("naga---91"+ url);
            if (url!=null && !url.equals("")) {
                APIService_HTTP_JSON api = new APIService_HTTP_JSON(
                        BookTaxiAct.this, this, null, true, url);
                api.execute();
            }else{
                Apicall_Book_After("","");
            }
        }

        @Override
        public void getResult(boolean IsSuccess, String result) {
            System.out.println("naga---1"+ result);
            if (IsSuccess) {
                try {
                    System.out.println("naga---1"+ result);
                    JSONObject jobject = new JSONObject(result);
                    // Only routes[0].legs[0] is read. Its distance.value and duration.value are
                    // passed on as strings to Apicall_Book_After.
                    JSONArray jarray_routes = jobject.getJSONArray("routes");
                    JSONObject jobjects = jarray_routes.getJSONObject(0);
                    JSONArray jarray_legs = jobjects.getJSONArray("legs");
                    JSONObject jobject_legs = jarray_legs.getJSONObject(0);
                    JSONObject jobject_distance = jobject_legs.getJSONObject("distance");
                    String approx_dis = jobject_distance.getString("value");
                    JSONObject jobject_duration = jobject_legs.getJSONObject("duration");
                    String approx_time = jobject_duration.getString("value");
                    Apicall_Book_After(approx_dis, approx_time);
                } catch (JSONException e) {
                    System.out.println("naga---2"+ e);
                    Apicall_Book_After("","");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The constructor records the pickup as the last location sent, sends the request without a
     * progress dialog, and hides availablecars until getResult shows it again.
     */
    private class GetNearTaxi implements APIResult {

        /**
         * Shadows the outer static BookTaxiAct.m inside this class; it is also the marker handed
         * to each DriverData.
         */
        private Marker m;

        public GetNearTaxi(String url, JSONObject json) {
            System.out.println("urldsfkjdsk   " + url + "   urldsfkjdsk   "
                    + json);

            SessionSave.saveSession("LastServer_latitude", "" + P_latitude, BookTaxiAct.this);
            SessionSave.saveSession("LastServer_longitude", "" + P_longitude, BookTaxiAct.this);
            APIService_Volley_JSON_No_Progress api = new APIService_Volley_JSON_No_Progress(
                    BookTaxiAct.this, this, json, false);
            api.execute(url);
            availablecars.setVisibility(View.GONE);
        }

        @Override
        public void getResult(boolean IsSucess, final String result) {
            // Every response, successful or not, empties TaxiUtil.mDriverdata, removes the old
            // marker and clears the map before anything is parsed.
            availablecars.setVisibility(View.VISIBLE);
            if (TaxiUtil.mDriverdata.size() != 0) {
                TaxiUtil.mDriverdata.clear();
            }
            if (m != null) {
                m.remove();
            }
            map.clear();
            // A d_lat of 0 is taken to mean no drop location, so no drop marker is drawn.
            if(TaxiUtil.d_lat!= 0){
                if (dropmap != null) {
                    dropmap.remove();
                }
                dropmap = map.addMarker(new MarkerOptions().position(new LatLng(TaxiUtil.d_lat, TaxiUtil.d_lng))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pick))
                        .draggable(false));
            }
            E_time = 0;
            if (IsSucess) {
                availablecarcount = 0;
                try {
                    // The raw response is saved before parsing, so it is kept even when parsing
                    // later fails.
                    SessionSave.saveSession("Server_Response", result, BookTaxiAct.this);
                    JSONObject jobject = new JSONObject(result);
                    if (jobject.getInt("status") == 1) {
                        JSONArray jarray = jobject.getJSONArray("detail");
                        SessionSave.saveSession("driver_around_miles", jobject.getString("driver_around_miles"), BookTaxiAct.this);
                        int size = jarray.length();
                        for (int i = 0; i < size; i++) {
                            String driver_id = jarray.getJSONObject(i).getString("driver_id");
                            String latitude = jarray.getJSONObject(i).getString("latitude");
                            String longitude = jarray.getJSONObject(i).getString("longitude");
                            String taxi_speed = jarray.getJSONObject(i).getString("taxi_speed");
                            String nearest_driver = jarray.getJSONObject(i).getString("nearest_driver");
                            String distance_km = jarray.getJSONObject(i).getString("distance_km");
                            String driver_coord = jarray.getJSONObject(i).getString("driver_coordinates");

                            List<String> driver_coordinate = new ArrayList<>();
                            // driver_coordinates is a '#'-separated list: "a#b#c" becomes three
                            // entries, and a string without '#' becomes one.
                            String[] driver_coord1 =  driver_coord.split("#");
                            for( int x=0; x<driver_coord1.length; x++) {
                                driver_coordinate.add(driver_coord1[x]);
                            }

                            DriverData dd = new DriverData(driver_id, "", taxi_speed, latitude, longitude, nearest_driver, distance_km,m, driver_coordinate);
                            TaxiUtil.mDriverdata.add(dd);
                        }
                        // Runs only after every driver of this response has been added to
                        // TaxiUtil.mDriverdata.
                        FindNearestlocal();
                        // The five model layouts are made clickable again on this path, on the
                        // status-not-1 path and after a parse exception.
                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);
                        lay_model_five.setClickable(true);
                    } else {
                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);
                        lay_model_five.setClickable(true);
                        // Status other than 1 means no drivers. It calls Approxi_time("no"), hides
                        // the progress dots and the fare layout, and changes SearchBtn only while
                        // requestlay is on screen.
                        Approxi_time("no");
                        if (requestlay.isShown()) {
                            SearchBtn.setText("" + getResources().getString(R.string.nodrivers));
                            ApproxiTime.setText("");
                        }
                        dotsProgressBar1.setVisibility(View.GONE);
                        dotsProgressBar2.setVisibility(View.GONE);
                        dotsProgressBar3.setVisibility(View.GONE);
                        layout_approxifare.setVisibility(View.GONE);
                        dotsProgressBar4.setVisibility(View.GONE);
                        // Models "3" and "4" share nodrivers3; any other selectModel value leaves
                        // availablecars text as it was.
                        if(selectModel.equals("1")){
                            availablecars.setText(""+ getResources().getString(R.string.nodrivers));
                        } else if(selectModel.equals("2")){
                            availablecars.setText(""+ getResources().getString(R.string.nodrivers2));
                        } else if(selectModel.equals("4")){
                            availablecars.setText(""+ getResources().getString(R.string.nodrivers3));
                        }else if(selectModel.equals("3")){
                            availablecars.setText(""+ getResources().getString(R.string.nodrivers3));
                        }
                    }
                } catch (Exception e) {
                    lay_model_one.setClickable(true);
                    lay_model_two.setClickable(true);
                    lay_model_three.setClickable(true);
                    lay_model_four.setClickable(true);
                    lay_model_five.setClickable(true);
                    e.printStackTrace();
                }
            } else {
                // On a failed request, the error text in result is shown as a toast on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(BookTaxiAct.this, result);
                    }
                });
            }
        }
    }

}
