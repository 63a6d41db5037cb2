/*
 * Drives the taxi-booking map screen: it keeps the pickup point in the static
 * P_latitude/P_longitude pair, moves the map camera to it, turns it into a readable address and
 * draws nearby drivers. Location arrives from the fused Play Services client in onConnected, or
 * from the gps button, which falls back to provider last-known fixes, the tracker and then the
 * map's own location. Each fix is saved to the session as PLAT/PLNG. FindNearestlocal then filters
 * TaxiUtil.mDriverdata by the session radius, draws markers and starts an estimate task.
 * addressfromlocation geocodes on the device and falls back to a web geocoding request. The static
 * methods reach the screen through mTag and the static views, so those must be set before they
 * run.
 */
package com.JallaTia;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.JallaTia.service.GpsLocationTracker;
import com.JallaTia.util.Address_s;
import com.JallaTia.util.DotsProgressBarSearch;
import com.JallaTia.util.FindDistance;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookTaxiAct extends MainActivity
		implements GoogleMap.OnCameraChangeListener,GoogleMap.OnMapClickListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback {

    /**
     * Static handle that the static methods use as the Context for Geocoder, Volley, resources and
     * session reads; it must point at a live instance before any of them runs.
     */
    public static BookTaxiAct mTag;
	/**
	 * Pickup coordinates shared by every method here; gps treats a latitude of exactly 0 as no fix
	 * yet, and each new fix is also written to the session keys PLAT and PLNG.
	 */
	public static double P_latitude, P_longitude;
	/**
	 * Set back to 0.0 whenever FindNearestlocal finds no driver in range.
	 */
	private static double E_time = 0.0;

	private Location mLastLocation;

	private GoogleApiClient mGoogleApiClient;

	public static TextView PicklocEdt;



	/**
	 * Static so that the static marker and camera code can reach it; every method that uses it
	 * assumes it is already non-null.
	 */
	private static GoogleMap map;
	private GpsLocationTracker mGpsLocationTracker;
	private static Marker dropmap;
	/**
	 * Holds only the last driver marker added; map.clear in FindNearestlocal removes the others.
	 */
	public static Marker m;

	public static DotsProgressBarSearch dotsProgressBar3, dotsProgressBar1,
			dotsProgressBar2, dotsProgressBar4;


    /**
     * selectModel chooses which available or no-driver string is shown, while car_selected chooses
     * the marker icon; both are compared as the strings 1 to 4.
     */
    private static String selectModel = "1";
	private static String car_selected = "1";

	/**
	 * Recounted from zero on each FindNearestlocal call that has drivers.
	 */
	static int availablecarcount = 0;

	private static TextView availablecars, SearchBtn, ApproxiTime;

	Double distance;
	/**
	 * Written to the session as carModel only when exactly one model is configured.
	 */
	private static String carModel = "1";

	private static LinearLayout requestlay, id_all,id_all2;
	public static LinearLayout carlayout;
	static LinearLayout layout_approxifare;
	LinearLayout lay_model_one, lay_model_two, lay_model_three, lay_model_four,lay_cir_car4, lay_cir_car3, lay_cir_car2, lay_cir_car1;
	TextView  txt_model1,txt_model2, txt_model3, txt_model4;

    /**
     * Camera zoom level, starting at 13; the zoom buttons change it by one per tap and onConnected
     * reuses it for its first camera move, while gps always uses 17.
     */
    public float Zoom = 13;

	//Zoom_in
	public  void zoomin(View v) {
         // Re-centres on the pickup point, then resolves its address; get() blocks until the
         // Address_s task finishes, and interruption or task failure is ignored, so the camera
         // move still stands.
         try {

		  map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), Zoom++));
		  try
		  {
			  setfetch_address();
			  new Address_s(this,new LatLng(P_latitude, P_longitude)).execute().get();
		  }

		  catch (InterruptedException | ExecutionException e)
		  {
		  }
         }
         catch (Exception e){e.printStackTrace();}
	}
    //Zoom_out
	public   void zoomout(View v) {
        // Mirror of zoomin, with the shared Zoom level stepping down instead of up.
        try {

		    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), Zoom--));
		try
		{
			setfetch_address();
			new Address_s(this,new LatLng(P_latitude, P_longitude)).execute().get();
		}

		catch (InterruptedException | ExecutionException e)
		{
		}
            }
        catch (Exception e){e.printStackTrace();}
	}

	//GetCurrent location
	public void gps(View v) {
		// Sources are tried in order: first the fused location from onConnected, then the first
		// provider with a cached fix; each success is saved to the session.
		if (mLastLocation != null) {
			P_latitude = mLastLocation.getLatitude();
			P_longitude = mLastLocation.getLongitude();
			SessionSave.saveSession("PLAT", "" + P_latitude, this);
			SessionSave.saveSession("PLNG", "" + P_longitude, this);
		} else {
			mLastLocation = getLastKnownLoaction(true);
			if (mLastLocation != null) {
				P_latitude = mLastLocation.getLatitude();
				P_longitude = mLastLocation.getLongitude();
				SessionSave.saveSession("PLAT", "" + P_latitude, this);
				SessionSave.saveSession("PLNG", "" + P_longitude, this);
			}
		}
		try {
			// A latitude of 0 counts as no fix, so the tracker and then the map's own location
			// layer are tried next.
			if (P_latitude != 0) {

				// Zoom 17 is fixed here, independent of the Zoom field.
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						P_latitude, P_longitude), 17));
				FindNearestlocal();
				addressfromlocation();
			} else {
				if (mGpsLocationTracker.canGetLocation()) {

					P_latitude = mGpsLocationTracker.getLatitude();
					P_longitude = mGpsLocationTracker.getLongitude();
					SessionSave.saveSession("PLAT", "" + P_latitude, this);
					SessionSave.saveSession("PLNG", "" + P_longitude, this);

					map.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(P_latitude, P_longitude), 17));
					FindNearestlocal();
					addressfromlocation();

				} else {

					// The settings prompt is shown, but the map location is still read right away;
					// any exception from this branch is caught below and leaves the pickup
					// unchanged.
					mGpsLocationTracker.showSettingsAlert();
					Location myLocation = map.getMyLocation();

					P_latitude = myLocation.getLatitude();
					P_longitude = myLocation.getLongitude();
					SessionSave.saveSession("PLAT", "" + P_latitude, this);
					SessionSave.saveSession("PLNG", "" + P_longitude, this);

					map.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(P_latitude, P_longitude), 17));
					FindNearestlocal();
					addressfromlocation();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With enableProviders true, only enabled providers are listed. Returns the first non-null
	 * cached fix in provider-list order, not the newest one. Returns null when neither fine nor
	 * coarse permission is granted or when no provider has a fix.
	 */
	private Location getLastKnownLoaction(boolean enableProviders) {
		LocationManager mLocationManager = (LocationManager) getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location mLastKnownLocation = null;

		List<String> proivders = mLocationManager.getProviders(enableProviders);

		for (String string : proivders) {
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			Location mLocation = mLocationManager.getLastKnownLocation(string);
			mLastKnownLocation = mLocation;
			if (mLastKnownLocation != null) {
				return mLastKnownLocation;
			}
		}
		return null;
	}

	/**
	 * Shapes the model selector from the JSON array stored under model_details, where the array
	 * length of 1 to 4 decides how many model rows are visible and how they are aligned. Any other
	 * length matches no case and leaves the layout as inflated. A missing or malformed array, or a
	 * missing model_name, throws and is only printed.
	 */
	private void setcarModel(){
		try{
			int model_size;
			JSONArray model_name = new JSONArray(SessionSave.getSession("model_details",BookTaxiAct.this));

			model_size = model_name.length();
			switch (model_size){

				case 1:
					// With a single model, its model_id becomes the active carModel and is
					// persisted under the carModel session key.
					carModel = model_name.getJSONObject(0).getString("model_id");
					SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
					txt_model1.setText(""+model_name.getJSONObject(0).getString("model_name"));

					lay_model_one.setVisibility(View.VISIBLE);
					lay_model_two.setVisibility(View.GONE);
					lay_model_three.setVisibility(View.GONE);
					lay_model_four.setVisibility(View.GONE);
					LinearLayout.LayoutParams params_car1 = (LinearLayout.LayoutParams) lay_cir_car1.getLayoutParams();
					params_car1.gravity = Gravity.CENTER;
					id_all.setBackground(null);
					break;

				case 2:

					txt_model1.setText(""+model_name.getJSONObject(0).getString("model_name"));
					lay_model_one.setVisibility(View.VISIBLE);

					txt_model2.setText(""+model_name.getJSONObject(1).getString("model_name"));
					lay_model_two.setVisibility(View.VISIBLE);

					lay_model_three.setVisibility(View.VISIBLE);
					lay_model_four.setVisibility(View.GONE);
					// Arabic sessions align the circle to the left and all others to the right;
					// the same pattern repeats for three and four models.
					if (SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car2 = (LinearLayout.LayoutParams) lay_cir_car2.getLayoutParams();
						params_car2.gravity = Gravity.LEFT;
					}
					else if (!SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car2 = (LinearLayout.LayoutParams) lay_cir_car2.getLayoutParams();
						params_car2.gravity = Gravity.RIGHT;
					}
					break;

				case 3:
					txt_model1.setText(""+model_name.getJSONObject(0).getString("model_name"));
					lay_model_one.setVisibility(View.VISIBLE);

					txt_model2.setText(""+model_name.getJSONObject(1).getString("model_name"));
					lay_model_two.setVisibility(View.VISIBLE);

					txt_model3.setText(""+model_name.getJSONObject(2).getString("model_name"));
					lay_model_three.setVisibility(View.VISIBLE);


					lay_model_four.setVisibility(View.GONE);
					if (SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car3 = (LinearLayout.LayoutParams) lay_cir_car3.getLayoutParams();
						params_car3.gravity = Gravity.LEFT;
					}
					else if (!SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car3 = (LinearLayout.LayoutParams) lay_cir_car3.getLayoutParams();
						params_car3.gravity = Gravity.RIGHT;
					}
					((LinearLayout.LayoutParams) id_all2.getLayoutParams()).leftMargin = 20;
					((LinearLayout.LayoutParams) id_all2.getLayoutParams()).rightMargin = 20;
					break;

				case 4:
					txt_model1.setText(""+model_name.getJSONObject(0).getString("model_name"));
					lay_model_one.setVisibility(View.VISIBLE);

					txt_model2.setText(""+model_name.getJSONObject(1).getString("model_name"));
					lay_model_two.setVisibility(View.VISIBLE);

					txt_model3.setText(""+model_name.getJSONObject(2).getString("model_name"));
					lay_model_three.setVisibility(View.VISIBLE);

					txt_model4.setText(""+model_name.getJSONObject(3).getString("model_name"));
					lay_model_four.setVisibility(View.GONE);


					if (SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car4 = (LinearLayout.LayoutParams) lay_cir_car4.getLayoutParams();
						params_car4.gravity = Gravity.LEFT;
					}
					else if (!SessionSave.getSession("Lang", BookTaxiAct.this).equals("ar"))
					{
						LinearLayout.LayoutParams params_car4 = (LinearLayout.LayoutParams) lay_cir_car4.getLayoutParams();
						params_car4.gravity = Gravity.RIGHT;
					}

					((LinearLayout.LayoutParams) id_all.getLayoutParams()).leftMargin = 10;
					((LinearLayout.LayoutParams) id_all.getLayoutParams()).rightMargin = 10;
					break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Runs once connect() from onStart succeeds; without a location permission it returns with
		// no camera move.
		try {
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				return;
			}

			// May be null when the fused provider has no cached fix, in which case the camera
			// stays where it is.
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            System.gc();

			// The address lookup and camera move need Play Services, connectivity and a fix; if
			// any is missing, nothing happens.
			if (servicesConnected()) {
				if (isOnline()) {
					if (mLastLocation != null) {
						LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

						try {

							// Blocks until the address task completes, so the address is resolved
							// before the camera moves.
							new Address_s(this, new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude())).execute().get();

						} catch (InterruptedException | ExecutionException e) {

						}
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Zoom));
					}
				}
			}
		}catch (Exception e){
			// Any other failure above falls back to the last pickup saved in the session as
			// PLAT/PLNG, parsed from strings.
			try {
				new Address_s(this,new LatLng(Double.parseDouble(SessionSave.getSession("PLAT",BookTaxiAct.this)),Double.parseDouble(SessionSave.getSession("PLNG",BookTaxiAct.this)))).execute().get();
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(SessionSave.getSession("PLAT",BookTaxiAct.this)),Double.parseDouble(SessionSave.getSession("PLNG",BookTaxiAct.this))), Zoom));
			} catch (InterruptedException | ExecutionException e2) {}

		}


	}
	/**
	 * Registers this activity for both connection callbacks and the location API; it must run
	 * before onStart, because onStart only connects a non-null client.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (mGoogleApiClient != null) {
				mGoogleApiClient.connect();
			}

			setfetch_address();
			String pick_addressFromhome = null;
			System.out.println("BookTaxi address : "+pick_addressFromhome);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects straight away; onConnected then runs again and re-reads the last location.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("TAXI", "Connection failed: ConnectionResult.getErrorCode() = "
				+ result.getErrorCode());
	}

	/**
	 * Reverse-geocodes the pickup point on the device with up to three results, joins the text
	 * with commas and writes it to both PicklocEdt and TaxiUtil.pAddress. Any exception, including
	 * a Geocoder I/O failure, switches to the web request in requestingLocationConvert.
	 */
	public static void addressfromlocation() {
		Geocoder gcd = new Geocoder(mTag, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(P_latitude, P_longitude, 3);

			String currentAddr = "";
			for (int i = 0; i < addresses.size(); i++) {
				currentAddr += addresses.get(0).getAddressLine(i) + ", ";
			}

			// The trailing separator is cut, so parts A and B build A, B, and become A, B. An
			// empty result list leaves the field untouched.
			if (currentAddr.length() > 0) {
				currentAddr = currentAddr.substring(0, currentAddr.length() - 2);
				// Clearing and then appending replaces the whole text.
				PicklocEdt.setText("");
				PicklocEdt.append(currentAddr + "");
				TaxiUtil.pAddress = currentAddr + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			setfetch_address();
			requestingLocationConvert();

		}

	}

	/**
	 * Fallback geocoder that queries the Google Geocoding web service for the current pickup
	 * coordinates on a fresh Volley queue. On success it hands the JSON to setLocation as a
	 * string. Errors are dropped, so the field keeps its old text.
	 */
	public static void requestingLocationConvert() {
		try {
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ P_latitude + "," + P_longitude + "&sensor=false";

			RequestQueue queue = Volley.newRequestQueue(mTag);

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setLocation(response.toString());
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});

			queue.add(jsObjRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first entry of results; an empty or missing results array throws JSONException,
	 * which is printed, leaving PicklocEdt and TaxiUtil.pAddress as they were.
	 */
	public static void setLocation(String result) {

		try {
			JSONObject job = new JSONObject("" + result);

			JSONArray resultArray = job.getJSONArray("results");

			JSONObject resultObj = resultArray.getJSONObject(0);
			TaxiUtil.pAddress = "" + resultObj.getString("formatted_address");
			PicklocEdt.setText("");
			PicklocEdt.append(resultObj.getString("formatted_address"));

		} catch (Exception e) {
			e.printStackTrace();

		}

	}


	/**
	 * Rebuilds the map overlay for the current pickup: it clears the map, redraws the drop marker
	 * and adds one marker per driver within the session radius. It then updates the count text,
	 * progress dots and request button. With at least one driver in range it starts
	 * Approximate_distance for the nearest; otherwise it resets the estimate and shows the
	 * no-driver texts.
	 */
	public static void FindNearestlocal() {
        try{
        if (TaxiUtil.mDriverdata.size() != 0){

    			if (m != null) {
    				m.remove();
				}
    			// clear removes every marker, so the drop marker is added again whenever
    			// TaxiUtil.d_lat is non-zero.
    			map.clear();
    			if(TaxiUtil.d_lat!=0){
				dropmap = map.addMarker(new MarkerOptions()
    					.position(
    							new LatLng(TaxiUtil.d_lat,
    									TaxiUtil.d_lng))
    					.icon(BitmapDescriptorFactory
    							.fromResource(R.drawable.map_pick))
    					.draggable(false));}

			availablecarcount = 0;
			double driverdistance[] = new double[TaxiUtil.mDriverdata.size()];

			for (int i = 0; i < TaxiUtil.mDriverdata.size(); i++) {
				// Distance from pickup to driver in the session metric, padded by 0.5 before the
				// comparison; lat or lng strings that are not numbers throw and end the whole
				// update in the outer catch.
				double calc_distance = FindDistance.distance(P_latitude, P_longitude,
                        Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLat()),
                        Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLng()),
						SessionSave.getSession("Metric_type", mTag)) + 0.5;

				driverdistance[i] = calc_distance;
				Log.e("Driver Distance data", calc_distance + " " + SessionSave.getSession("driver_around_miles", mTag));
				// Strict less-than against driver_around_miles: with a radius of 3, padded
				// distances 0.7, 2.3 and 5.1 give a count of 2.
				if (calc_distance < Double.parseDouble(SessionSave.getSession("driver_around_miles", mTag))) {
					availablecarcount += 1;

					System.out.println("select car model.." + car_selected);

					// Model 3 uses the bike icon, while models 2 and 4 share the same car icon.
					if (car_selected.equals("1")) {
						m = map.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon))
								.position(new LatLng(Double
										.parseDouble(TaxiUtil.mDriverdata.get(i).getLat()),
										Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLng()))));

					}

					if (car_selected.equals("2")) {
						m = map.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon2))
								.position(new LatLng(Double
										.parseDouble(TaxiUtil.mDriverdata.get(i).getLat()),
										Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLng()))));
					}

					if (car_selected.equals("3")) {
						m = map.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_focus))
								.position(new LatLng(Double
										.parseDouble(TaxiUtil.mDriverdata.get(i).getLat()),
										Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLng()))));
					}

					if (car_selected.equals("4")) {
						m = map.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon2))
								.position(new LatLng(Double
										.parseDouble(TaxiUtil.mDriverdata.get(i).getLat()),
										Double.parseDouble(TaxiUtil.mDriverdata.get(i).getLng()))));
					}

				}

			}

			if (availablecarcount != 0) {
    			// The sorted array holds every driver, in range or not, but its smallest value is
    			// never larger than an in-range one, so with a count above zero the nearest is in
    			// range; in the example above it is 0.7.
    			Arrays.sort(driverdistance);
    			double nearestdistance = driverdistance[0];
    			// Calculate estimate time
    			new Approximate_distance(nearestdistance, SessionSave
    					.getSession("Metric_type", mTag)).execute();

    			// Picks the count label for the selected model; for example, model 1 with two
    			// drivers shows 2 followed by the avaiable_car string.
    			if (selectModel.equals("1")) {
    				availablecars.setText(availablecarcount + " "
    						+ mTag.getResources().getString(R.string.avaiable_car));
    			} else if (selectModel.equals("2")) {
    				availablecars.setText(availablecarcount + " "
    						+ mTag.getResources().getString(R.string.avaiable_car2));
    			} else if (selectModel.equals("3")) {
    				availablecars.setText(availablecarcount + " "
    						+ mTag.getResources().getString(R.string.avaiable_car3));
    			} else if (selectModel.equals("4")) {
    				availablecars.setText(availablecarcount + " "
    						+ mTag.getResources().getString(R.string.avaiable_car4));
    			}

    			dotsProgressBar1.setVisibility(View.GONE);
    			dotsProgressBar2.setVisibility(View.GONE);
    			dotsProgressBar3.setVisibility(View.GONE);
    			dotsProgressBar4.setVisibility(View.GONE);

    			// Only while the request layout is on screen does the car picker hide and the
    			// button switch to the request text.
    			if (requestlay.isShown()) {
					carlayout.setVisibility(View.GONE);
					SearchBtn.setText(mTag.getResources().getString(R.string.requesttaxi));
    				ApproxiTime.setVisibility(View.VISIBLE);
    			}

    		} else {
    			dotsProgressBar1.setVisibility(View.GONE);
    			dotsProgressBar2.setVisibility(View.GONE);
    			dotsProgressBar3.setVisibility(View.GONE);
    			dotsProgressBar4.setVisibility(View.GONE);
    			// E_time is zeroed before Approxi_time is told no, and the fare layout is hidden.
    			E_time = 0.0;
	    		Approxi_time("no");

		    		if (requestlay.isShown()) {
						SearchBtn.setText(mTag.getResources().getString(R.string.nodrivers));
	    				ApproxiTime.setText("");
	    			}

	    		layout_approxifare.setVisibility(View.GONE);

	    		if (selectModel.equals("1")) {
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers));
    			}else if (selectModel.equals("2")) {
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers2));
    			}else if (selectModel.equals("4")) {
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers3));
    			}else if (selectModel.equals("3")) {
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers4));
    			}

    		}



    	} else {

		    // Same no-driver handling as above, used when the driver list itself is empty.
		    dotsProgressBar1.setVisibility(View.GONE);
		    dotsProgressBar2.setVisibility(View.GONE);
		    dotsProgressBar3.setVisibility(View.GONE);
		    dotsProgressBar4.setVisibility(View.GONE);
		    E_time = 0.0;
		    Approxi_time("no");

		    if (requestlay.isShown()) {
			    SearchBtn.setText(mTag.getResources().getString(R.string.nodrivers));
			    ApproxiTime.setText("");
		    }

		    layout_approxifare.setVisibility(View.GONE);

		    if (selectModel.equals("1")) {
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers));
		    }else if (selectModel.equals("2")) {
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers2));
		    }else if (selectModel.equals("4")) {
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers3));
		    }else if (selectModel.equals("3")) {
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers4));
		    }

	    }
            System.gc();
        }
        catch (Exception e){e.printStackTrace();}

	}

	/**
	 * Runs calculatetime with the nearest distance and metric off the UI thread, then calls
	 * Approxi_time with yes on the UI thread; a failure in calculatetime is swallowed, so yes is
	 * still passed.
	 */
	private static class Approximate_distance extends AsyncTask<Void, Void, Void> {

		double Ddistance;
		String Smetric;

		Approximate_distance(double Distance, String metric) {
			this.Ddistance = Distance;
			this.Smetric = metric;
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
	 * True only when Play Services reports SUCCESS; onConnected skips the camera move otherwise.
	 */
	private boolean servicesConnected() {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			return false;
		}
	}

}
