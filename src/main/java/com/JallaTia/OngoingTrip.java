/*
 * Shows the passenger's current trip on a map and keeps it up to date. The trip id comes from the
 * session, and TripDetail fetches the trip from the server. Based on the travel status in the
 * reply, the screen shows the in-transit panel, the driver-detail panel or a no-data message, and
 * draws pickup, drop and route markers. Fused location updates arrive in onLocationChanged, which
 * queues points in listPoint, or in savedpoint while an animation runs, and moves a driver marker
 * along them with animateMarker. Cancelling goes through a confirm dialog, a reason list, getCVV
 * and Cancel_afterTrip, which clears the trip from the session, stops GetPassengerUpdate and opens
 * BookTaxiAct.
 */
package com.JallaTia;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.util.Property;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.data.MapWrapperLayout;
import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.route.Route;
import com.JallaTia.service.APIService_HTTP_JSON;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.service.GetPassengerUpdate;
import com.JallaTia.util.AppCacheImage;
import com.JallaTia.util.CheckServiceOn;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.LatLngInterpolator;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class OngoingTrip extends MainActivity implements LocationListener,GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback{
	
	private LinearLayout SlideTxt;
	private TextView Title,Driver_name,book_taxi;
	private LinearLayout Driverlay,Transitlay,lay_call_cancel,lay_call,tripInfo;
	
	private SlidingMenu menu;
	private MenuSlider menu1;
	
	public static TextView back_text;
	
	private LatLng myLocation,pickLocation,dropLocation;
	public String timetoreach;
	private String estimate_time,googleMapUrl;
	private GoogleMap map;

	private Location mLastLocation;
	private Marker driverlcn_marker,dmarker,a_marker;
	
	ArrayList<String> savedlocation = new ArrayList<String>();
	
	ArrayList<LatLng> savedpoint = new ArrayList<LatLng>();
	
	private Route mRoute;
	
	public ArrayAdapter<String> listAdapter;
	
	private TextView Taxino_txt,nodataTxt;
	/**
	 * Static label for the arrival estimate. find_ETA, Find_Distance and the status 9/3 branch of
	 * TripDetail all write here, always as the estimated_arrival string, a minute count and the
	 * mins string.
	 */
	public static TextView minfareTxt;
	
	private ImageView Driver_img,Rating;
	/**
	 * Handle to the live instance, set in Initialize. onDestroy clears it only while it still
	 * points at this instance, so a newer screen's reference is not wiped.
	 */
	public static OngoingTrip mOngoing;
	
	private TextView T_Drivername,T_Pickuploc,T_Pickuptime,T_Droploc,minMaxBtn;
	private TextView CancelTxt,DoneTxt,p_ride_otp_text;
	
	public ListView Reason_list;
	
	FrameLayout map_lay;
	RelativeLayout lay_no_data;
	
	private Bundle alert_bundle = new Bundle();
	
	private String alert_msg;
	
	/**
	 * Pickup and drop coordinates as strings, copied from the latest trip detail so that message 2
	 * of mHandler can hand them to transit. Drop values can be "0.0" or empty when the trip has no
	 * drop point.
	 */
	private static String pLatitude,pLongitude,dLatitude,dLongitude;
	
	/**
	 * The reply parsed by Find_Distance on its background thread. It is shared and static, unlike
	 * the local json objects inside the API result handlers.
	 */
	static JSONObject json;
	
	TextView sendEmail;
	
	Handler myHandler;
	
	Dialog mDialog;
	public Dialog r_mDialog,cvv_Dialog;
	
	public String sReason;
	
	private DisplayImageOptions options;
	
	/**
	 * mTripid is parsed from the session key trip_id. mTravelstatus is set from each trip-detail
	 * reply and chooses the branch onLocationChanged takes.
	 */
	private int mTripid,mTravelstatus,STATUS;
	
	/**
	 * distancemtr holds kilometres: both find_ETA and Find_Distance divide a metre value by 1000
	 * before storing it. Latitude and Longitude are transit's copy of the last device fix.
	 */
	private double distancemtr,Latitude,Longitude;
	
	// Google client to interact with Google API
	private GoogleApiClient mGoogleApiClient;

	// Location updates intervals in ms
	private static int UPDATE_INTERVAL = 5000; // 5 sec
	/**
	 * Fused updates may arrive as often as once a second, though five seconds are requested.
	 * UPDATE_INTERVAL is also the length of each marker animation, so one batch of queued points
	 * plays over roughly one update period.
	 */
	private static int FATEST_INTERVAL = 1000; // 1  sec
	/**
	 * Zero means updates are never filtered by how far the device has moved.
	 */
	private static int DISPLACEMENT = 0;
	/**
	 * Request code handed to the Play services error dialog when the problem can be resolved by
	 * the user.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	/**
	 * Starts at 17. It is re-read from the camera on every location update, so later camera moves
	 * keep whatever zoom the user chose.
	 */
	private float zoom=17;
	
	// Stores parameters for requests to the FusedLocationProviderApi.
	private LocationRequest mLocationRequest;
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.ongoinglay;
	}

	
	protected void onRestart() 
	{
		super.onRestart();
		
	}




	protected void onResume()
	{
	
		super.onResume();
	}




	public void onBackPressed() 
	{
		
		super.onBackPressed();
	}
	
	/**
	 * Message 0 shows the in-transit panel and message 1 shows the driver panel. Message 2 redraws
	 * the transit markers from the static pickup and drop strings. The no-argument Handler
	 * constructor binds it to the thread that builds the activity.
	 */
	Handler mHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) {
	        switch(msg.what)
	        {
	          case 0: Driverlay.setVisibility(View.GONE);
			  Transitlay.setVisibility(View.VISIBLE);
			break;
			case 1: Driverlay.setVisibility(View.VISIBLE);
			Transitlay.setVisibility(View.GONE);
			break;
			case 2: transit(pLatitude,pLongitude,dLatitude,dLongitude);
			break;
	        }
	    }	
	};
	
	
	public void Initialize() 
	{
		// m_Runnable is run directly, not posted, so the trip-detail request goes out here right
		// away. onMapReady sends the same request again once the map exists.
		myHandler = new Handler();
		m_Runnable.run();

		// onDestroy puts the application context back into this shared field, but only if it still
		// holds this activity.
		TaxiUtil.sContext=OngoingTrip.this;
		
		System.out.println("Some_check: 1");
		try {
			System.out.println("Some_check: 2");
			// Extras may carry an alert_message, the same key Cancel_afterTrip puts on its
			// BookTaxiAct intent. A non-empty one is shown once in an alert; a missing or empty
			// one is ignored.
			alert_bundle = getIntent().getExtras();

			if (alert_bundle != null)
			{
				System.out.println("Some_check: 3");
				alert_msg = alert_bundle.getString("alert_message");

			}

			if (alert_msg != null && alert_msg.length() != 0)
			{
				System.out.println("Some_check: 4");
				alert_view(OngoingTrip.this, ""+getResources().
					getString(R.string.message), "" + alert_msg, ""+getResources().
					getString(R.string.ok), "");
			}

		} catch (Exception e) {
			System.out.println("Some_check: 5");
			e.printStackTrace();

		}

		// When Play services is missing or needs user action, neither the API client nor the
		// location request is built. onStart then never connects, and no location updates arrive.
		if (checkPlayServices()) 
		{

			// Building the GoogleApi client
			buildGoogleApiClient();
			System.out.println("Some_check: 6");

			
			// High accuracy, a 5 s interval, a 1 s fastest interval and no minimum displacement.
			// startLocationUpdates submits this request once onConnected fires.
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FATEST_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
		}
		
		System.out.println("Some_check: 7");
		TaxiUtil.current_act = "OngoingTrip";
		map_lay = (FrameLayout)findViewById(R.id.map_lay);
		nodataTxt = (TextView)findViewById(R.id.nodataTxt);
		lay_no_data = (RelativeLayout)findViewById(R.id.lay_no_data);
		book_taxi = (TextView)findViewById(R.id.booktaxilay);
		
		// An empty trip id means there is no trip, so the polling service is stopped. Otherwise
		// startService is skipped when the service is already running.
		if(SessionSave.getSession("trip_id", OngoingTrip.this).equals(""))
		{
			System.out.println("Some_check: 8");
			Context context = getApplicationContext();
			Intent intent = new Intent(context, GetPassengerUpdate.class);
			stopService(intent);
		}
		else 
		{
			if(!CheckServiceOn.isMyServiceRunning(GetPassengerUpdate.class,OngoingTrip.this))
			{
				System.out.println("Some_check: 9");
				startService(new Intent(OngoingTrip.this, GetPassengerUpdate.class));
			}
		}
		
		FontHelper.applyFont(OngoingTrip.this,findViewById(R.id.ongoing_contain),"DroidSans.ttf");
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives later in onMapReady. Until then map is null, so any earlier map call
		// throws and is caught inside the try blocks below.
		mapFragment.getMapAsync(OngoingTrip.this);
		
		mOngoing = this;
		// Registers this screen in the shared activity list; onDestroy removes it again.
		TaxiUtil.mActivitylist.add(OngoingTrip.this);
		mRoute = new Route();
		menu1 = new MenuSlider(OngoingTrip.this, menu);
		// The SlidingMenu toggled by SlideTxt and ClickMethod is the one that slidemenu returns.
		menu = menu1.slidemenu(this);
		
		SlideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
		DoneTxt = (TextView) findViewById(R.id.rightIconTxt);
		DoneTxt.setVisibility(View.GONE);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.GONE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		Title = (TextView) findViewById(R.id.header_titleTxt);
		Title.setText(getResources().getString(R.string.Trip_in_progress));
		
		FontHelper.applyFont(OngoingTrip.this,findViewById(R.id.ongoing_contain),"DroidSans.ttf");
		
		// Loads start after a one-second delay, are cached in memory and on disk, and are decoded
		// as RGB_565 at 2 bytes per pixel. These options become the loader defaults and are passed
		// again when the driver photo is shown.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		ImageLoaderConfiguration imageloaderconfig = new ImageLoaderConfiguration.Builder(
				OngoingTrip.this).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(imageloaderconfig);
		
		Transitlay = (LinearLayout) findViewById(R.id.intransitlay);
		Driverlay = (LinearLayout) findViewById(R.id.driverdetailslay);

		lay_call = (LinearLayout) findViewById(R.id.lay_call);
		lay_call_cancel = (LinearLayout) findViewById(R.id.lay_call_cancel);
		apptimelay = (LinearLayout)findViewById(R.id.apptimelay);

		// Both panels stay hidden until a trip-detail reply picks one.
		Driverlay.setVisibility(View.GONE);
		Transitlay.setVisibility(View.GONE);
		
		Driver_name = (TextView) findViewById(R.id.drivername);
		minfareTxt = (TextView) findViewById(R.id.minfareTxt);
		Driver_img = (ImageView) findViewById(R.id.driverImg);
		Taxino_txt = (TextView) findViewById(R.id.taxinoTxt);
		Rating = (ImageView) findViewById(R.id.rating);
		
		T_Drivername = (TextView) findViewById(R.id.t_drivername);
		T_Pickuploc = (TextView) findViewById(R.id.t_pickup_value);
		T_Pickuptime = (TextView) findViewById(R.id.t_pickup_time_value);
		T_Droploc = (TextView) findViewById(R.id.t_dropoff_text_value);
		tripInfo = (LinearLayout) findViewById(R.id.tripdetail_layout);
		minMaxBtn = (TextView) findViewById(R.id.close_icon);
		p_ride_otp_text = (TextView) findViewById(R.id.p_ride_otp_text);
		
		SlideTxt.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				menu.toggle();	
			}
		});
		
		// Hands over to the booking screen and closes this one, so back does not return here.
		book_taxi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				System.out.println("click booktaxi");
				System.out.println("Some_check: 11");

				showLoading(OngoingTrip.this);
				Intent intent = new Intent(OngoingTrip.this, BookTaxiAct.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The info link opens the trip detail panel and hides itself. The close icon reverses both
		// visibilities.
		final LinearLayout  infoLayout=(LinearLayout) findViewById(R.id.info_layout);
		TextView maprInfo=(TextView) findViewById(R.id.mapinfo_txt);
		maprInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				System.out.println("Some_check: 12");

				tripInfo.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.GONE);

			}
		});

		minMaxBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				System.out.println("Some_check: 13");

				tripInfo.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);

			}
		});
		
	}
private final Handler lHandler = new Handler();
/**
 * Requests trip detail only when the session holds a trip id. The id must be numeric: parseInt
 * runs outside the try, so a non-numeric value throws out of run().
 */
private final Runnable m_Runnable = new Runnable()
{
  public void run()
   {
	  if(!SessionSave.getSession("trip_id", OngoingTrip.this).equalsIgnoreCase(""))
	  {
		  mTripid=Integer.parseInt(SessionSave.getSession("trip_id", OngoingTrip.this));
		  try {
			  
				// When offline, only an alert is shown; no request is queued and nothing is
				// retried.
				if (TaxiUtil.isOnline(OngoingTrip.this)) 
				{
					System.out.println("Some_check: 16");
					JSONObject json_object = new JSONObject();
					json_object.put("trip_id", mTripid);
					
					new TripDetail("type=get_trip_detail",json_object);
					

				} 
				else 
				{
					System.out.println("Some_check: 17");

					alert_view(OngoingTrip.this, "Message", ""+getResources().
							getString(R.string.check_internet_connection),
							""+getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				System.out.println("Some_check: 18");

				e.printStackTrace();
			}
	  }
   }
};
        /**
         * Creating google api client object
         * */
        protected synchronized void buildGoogleApiClient() 
        {
            // The activity is its own connection and failure listener, and only the location API
            // is added. onStart connects the client and onConnected starts the updates.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
	
	/**
	 * Method to verify google play services on the device
	 * */
	private boolean checkPlayServices() 
	{
		// SUCCESS returns true. A resolvable error shows the Play services dialog; any other error
		// shows a toast and finishes the activity. Both of these paths return false.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) 
		{
			System.out.println("Some_check: 14");

			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} 
			else
			{
				Toast.makeText(getApplicationContext(),
						"This device is not supported.", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			return false;
		}
		return true;
	}

    
    @Override
    protected void onStart() 
    {
        super.onStart();
        // The client exists only when checkPlayServices passed in Initialize, hence the null
        // check.
        if (mGoogleApiClient != null) 
        {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        // Updates are removed before disconnecting, because FusedLocationApi calls need a
        // connected client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) 
        {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }
	
	@Override
	public void onMapReady(GoogleMap map) 
	{
		
		// Map setup and the trip request happen only when a trip is stored; otherwise the no-data
		// view is shown and the booking screen replaces this one.
		if(!SessionSave.getSession("trip_id", OngoingTrip.this).equals(""))
		{
			System.out.println("Some_check: 15");

			this.map = map;
	        map.setMyLocationEnabled(false);

			mapWrapperLayout=(MapWrapperLayout)findViewById(R.id.map_relative_layout);
			// The 59 dp offset is turned into pixels first. For example, at density 2.0 it becomes
			// 118 px.
			mapWrapperLayout.init(this.map, getPixelsFromDp(OngoingTrip.this, 59.0F),false);
			this.map.getUiSettings().setCompassEnabled(true);

			mTripid=Integer.parseInt(SessionSave.getSession("trip_id", OngoingTrip.this));
			try {
				
				if (TaxiUtil.isOnline(OngoingTrip.this)) 
				{
					System.out.println("Some_check: 16");
					JSONObject json_object = new JSONObject();
					json_object.put("trip_id", mTripid);
					
					new TripDetail("type=get_trip_detail",json_object);
					

				} 
				else 
				{
					System.out.println("Some_check: 17");

					alert_view(OngoingTrip.this, "Message", ""+getResources().
							getString(R.string.check_internet_connection),
							""+getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				System.out.println("Some_check: 18");

				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("Some_check: 19");

			map_lay.setVisibility(View.GONE);
			lay_no_data.setVisibility(View.VISIBLE);
			
			Intent intent = new Intent(OngoingTrip.this, BookTaxiAct.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still has to press call.
	 */
	private void call(String phone)
	{
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		startActivity(callIntent);
	}
	
	
	/**
	 * Height of whichever bottom panel was last shown. It is applied as top map padding so the map
	 * centres in the area the panel does not cover.
	 */
	int layoutheight;
	
	/**
	 * The HTTP fetch runs in doInBackground off the main thread. onPostExecute runs on the main
	 * thread and updates minfareTxt.
	 */
	private class Find_Distance extends AsyncTask<Void, Integer, Void>
	{

		 @Override
	        protected Void doInBackground(Void... params) 
	        {
			 try
			    {
			    	
			    	// Reads rows[0].elements[0].distance.value in metres and stores it as
			    	// kilometres. If the reply is null or a field is missing, distancemtr keeps
			    	// its earlier value.
			    	json = GetAddress(googleMapUrl);
					if (json != null)
					{
						
							Double distance = 	json.getJSONArray("rows").getJSONObject(0)
		                			.getJSONArray("elements").getJSONObject(0)
		                			.getJSONObject("distance")
		                			.getDouble("value");
						
		                	distancemtr = distance/1000;
					}
			    	
			    } catch (Exception e)
			    {
					e.printStackTrace();
				}
				return null;
	       }
	        
	        @Override
	        protected void onPostExecute(Void result)
	        {
	            super.onPostExecute(result);
				
				if(distancemtr!=0)
				{
					// Minutes are km ÷ taxi_speed × 60, rounded down. For example, 3 km at 30
					// gives 6. A result of 0, or a distance of 0, is shown as 1 so the label never
					// says 0.
					double timeMinutes = Math.floor((distancemtr/Double.parseDouble(SessionSave.
							getSession("taxi_speed", OngoingTrip.this)))*3600/60);

					if(timeMinutes>0)
					{
						estimate_time = ""+Math.round(timeMinutes);
					}
					else
					{
						estimate_time = "1";
					}

				}
				else
				{
					estimate_time = "1";
				}
				
				minfareTxt.setText(getResources().getString(R.string.estimated_arrival)
						+ estimate_time+getResources().
						getString(R.string.mins));
	        }
	}
	
	
	/**
	 * Draws the pickup marker, and the drop marker when one exists, after clearing the map. It
	 * also stores pickup, drop and driver positions for later use. Coordinates arrive as strings
	 * straight from the trip-detail reply.
	 */
	public void driverlocation( String pLat,String pLng ,String dLat,String dLng,String Dlat,String Dlng)
	{
		double p_Lat=Double.parseDouble(pLat);
		double p_Lng=Double.parseDouble(pLng);
		
		try 
		{
			map.clear();
			
			double D_Lat=0,D_Lng=0;
			
			// The drop marker is skipped when dLat is empty or parses to 0. D_Lat and D_Lng then
			// stay 0, so dropLocation is set to (0,0).
			if(!dLat.equals("") && Double.parseDouble(dLat)!= 0 )
			{
				D_Lat=Double.parseDouble(dLat);
				D_Lng=Double.parseDouble(dLng);
				
				map.addMarker(new MarkerOptions()
				.position(new LatLng(D_Lat,D_Lng))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_drop))
						.title(""+getResources().getString(R.string.droplocation)));
			}
			
			map.addMarker(new MarkerOptions()
			.position(new LatLng(p_Lat,p_Lng))
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_pick))
					.title(""+getResources().getString(R.string.picklocation)));
			
			// A driver coordinate that does not parse throws here. The markers already added stay
			// on the map, but none of the stored positions change.
			myLocation = new LatLng(Double.parseDouble(Dlat),Double.parseDouble(Dlng));
			pickLocation = new LatLng(p_Lat,p_Lng);
			dropLocation = new LatLng(D_Lat, D_Lng);
			ondriverlat=Dlat;
			ondriverlng=Dlng;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws pickup and drop markers for the in-transit view and records the device's own last
	 * fix as myLocation. It is run through message 2 of mHandler.
	 */
	public void transit( String pLat,String pLng ,String dLat,String dLng)
	{
		double p_Lat=0,p_Lng=0,D_Lat=0,D_Lng=0;
		try {
			// A null pickup coordinate leaves that value at 0 rather than failing.
			if(pLat!=null)
			{
 p_Lat=Double.parseDouble(pLat);

			}
			if(pLng!=null)
			{
 p_Lng=Double.parseDouble(pLng);

			}
			map.clear();
			
		// Unlike driverlocation, a drop latitude of "0.0" still gets a drop marker; only an empty
		// string skips it.
		if(!dLat.equals(""))
		{
			D_Lat=Double.parseDouble(dLat);
			D_Lng=Double.parseDouble(dLng);
			map.addMarker(new MarkerOptions()
			.position(new LatLng(D_Lat,D_Lng))
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_drop))
					.title(""+getResources().getString(R.string.droplocation)));
		}
 
			map.addMarker(new MarkerOptions()
			.position(new LatLng(p_Lat,p_Lng))
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_pick))
					.title(""+getResources().getString(R.string.picklocation)));
			// If mLastLocation is still null, the method stops here, after the markers are placed
			// and without storing positions; the exception is swallowed.
			Latitude = mLastLocation.getLatitude();
			Longitude = mLastLocation.getLongitude();
			bearing = mLastLocation.getBearing();
			

			myLocation =  new LatLng(Latitude,Longitude) ;
			pickLocation = new LatLng(p_Lat,p_Lng);
			dropLocation = new LatLng(D_Lat, D_Lng);
		bearing = 0;
		} catch (Exception e) {
		}
		
		
	}
	

	/**
	 * Handles the sliding-menu items. Most items open their screen and finish this one. Customer
	 * support shows a call dialog. The book_taxi item only toggles the menu while a trip is
	 * stored. Errors from logout are ignored.
	 */
	public void ClickMethod(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.menu_history:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, TripHistoryAct.class));
			OngoingTrip.this.finish();
			break;

		case R.id.menu_gettaxi:
			menu.toggle();
			break;

		case R.id.menu_fare:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, FareAct.class));
			OngoingTrip.this.finish();
			break;
            
		case R.id.menu_emergency_contact:
			startActivity(new Intent(OngoingTrip.this, SOS_ACT.class));
			OngoingTrip.this.finish();
			break;

		case R.id.menu_customer_support:
			menu.toggle();
			customer_support_view(OngoingTrip.this, ""
					+ getResources().getString(R.string.call_title), ""
					+ getResources().getString(R.string.call_msg), ""
					+ getResources().getString(R.string.call_ok), ""
					+ getResources().getString(R.string.call_cancel));
			break;

		case R.id.menu_favourites:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, FavouritesAct.class));
			OngoingTrip.this.finish();
			break;

		case R.id.menu_invite:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, InviteFriendAct.class));
			OngoingTrip.this.finish();
			break;

		case R.id.menu_payment:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, PaymentOptionsAct.class));
			OngoingTrip.this.finish();
			break;

		case R.id.menu_wallet:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, WalletAct.class));
			OngoingTrip.this.finish();
			break;
			case R.id.menu_about:
				showLoading(OngoingTrip.this);
				startActivity(new Intent(OngoingTrip.this, AboutAct.class));
				OngoingTrip.this.finish();
				break;

		case R.id.menu_settings:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, Language.class));
			OngoingTrip.this.finish();
			break;
			
		case R.id.book_taxi:
			if(!SessionSave.getSession("trip_id", OngoingTrip.this).equals(""))
			{
				menu.toggle();
			}
			else
			{
				Intent intent = new Intent(OngoingTrip.this, BookTaxiAct.class);
				startActivity(intent);
				finish();
			}
			
			break;
			
		case R.id.menu_logout:
			menu.toggle();
			try {
				logout(OngoingTrip.this, 0);
			} catch (Exception e) {
			}
		
			break;
			
		case R.id.menu_me:
			showLoading(OngoingTrip.this);
			startActivity(new Intent(OngoingTrip.this, ProfileAct.class));
			OngoingTrip.this.finish();
			break;

			
		default:
			break;
		}

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Undoes what Initialize registered. stopLocationUpdates throws inside its own try if the
		// client is absent or disconnected.
		TaxiUtil.mActivitylist.remove(OngoingTrip.this);
		stopLocationUpdates();
		
		if(mshowDialog!=null && mshowDialog.isShowing())
		{
			mshowDialog.dismiss();
			mshowDialog = null;
		}
		// The shared context is reset only if it still points at this instance, so a newer screen
		// that has already taken over is left alone.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		if (mOngoing == this)
			mOngoing = null;
		super.onDestroy();
	}

	/**
	 * Straight-line arrival estimate between two points, shown in minfareTxt. It uses the session
	 * taxi_speed, the same formula as Find_Distance.
	 */
	public void find_ETA(double startLat,double startLng,double destLat,
			double destLng)
	{
		try{
			// PointF carries the latitude in x and the longitude in y, both narrowed to float.
			double distance = getDistanceBetweenTwoPoints(new PointF((float)startLat,
					(float)startLng), new PointF((float)destLat,
							(float)destLng));
			
			distancemtr = Double.valueOf(distance)/1000;
			// If taxi_speed is missing or not a number, parseDouble throws below, and the label
			// keeps its previous text.
			estimate_time = "";

			if(distancemtr!=0)
			{
				// For example, 0.2 km at 30 gives 0.4 minutes, which rounds down to 0 and is shown
				// as 1. A distance of 1.5 km at 30 gives 3.
				double timeMinutes = Math.floor((distancemtr/Double.parseDouble(SessionSave.
						getSession("taxi_speed", OngoingTrip.this)))*3600/60);

				if(timeMinutes>0)
				{
					estimate_time = ""+Math.round(timeMinutes);
				}
				else
				{
					estimate_time = "1";
				}

			}
			else
			{
				estimate_time = "1";
			}
			
			minfareTxt.setText(getResources().getString(R.string.estimated_arrival)
					+ estimate_time+getResources().
					getString(R.string.mins));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Haversine distance in metres on a sphere of radius 6371 km. For example, two points 0.01° of
	 * latitude apart at the same longitude come to about 1112 m.
	 */
	private static double getDistanceBetweenTwoPoints(PointF point1,
			PointF point2)
	{
		double R = 6371000; // meters
		double dLat = Math.toRadians(point2.x - point1.x);
		double dLon = Math.toRadians(point2.y - point1.y);
		double aLat1 = Math.toRadians(point1.x);
		double aLat2 = Math.toRadians(point2.x);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + 
				Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(aLat1)
				* Math.cos(aLat2);

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		double d = R * c;
		return d;
	}
	
	/**
	 * Also a haversine formula, but the inputs are used as radians, because no degree conversion
	 * is done.
	 */
	private static double getDistance(double lat1, double lng1, double lat2,
			double lng2) 
	{
		double dLat = (lat2 - lat1) / 2;
		double dLng = (lng2 - lng1) / 2;

		double a = Math.sin(dLat) * Math.sin(dLat) + Math.cos(lat1)
				* Math.cos(lat2) * Math.sin(dLng) * Math.sin(dLng);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = c * 6371000; // meters
		return dist;
	}
	
	   /**
	    * Rounds half up at the given number of places, through the exact binary value of the
	    * double. For example, 12.4416 rounded to 2 places becomes 12.44.
	    */
	   private double roundDecimal(double value, final int decimalPlace)
	   {
			BigDecimal bd = new BigDecimal(value);
	 
			bd = bd.setScale(decimalPlace,RoundingMode.HALF_UP);
			value = bd.doubleValue();	
	 
			return value;
		}

	/**
	 * Result handler for get_trip_detail. It applies the reply's travel status to the panels, the
	 * map, the routes and the cancel and call buttons, and stores positions used by the location
	 * code.
	 */
	private class TripDetail implements APIResult {
		private String pickuploc, droploc, pickuplat, pickuploclng, droplat,
				droplong, pickuptime,taxino;
		private String driverphone, driverlat,driverlong,driverimage,drivername,p_ride_otp;
		private String p_taxi_speed;
		private String message = "";

		public TripDetail(String param, JSONObject postparam) 
		{
			System.out.println("Some_check: 20");
			// Creating the object sends the request at once. The reply comes back through
			// getResult, and the instance is not kept anywhere else.
			new APIService_Volley_JSON(OngoingTrip.this, this,
					postparam, false).execute(param);
		}

		@Override
		public void getResult(boolean isSuccess, String result) 
		{
			if (isSuccess) 
			{
				try 
				{
					System.out.println("Some_check: 21");

					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) 
					{
						System.out.println("Some_check: 22");
						
							// Every field is read with getString or getInt, so any missing key
							// throws. Control then jumps to the catch, which shows the no-data
							// view and skips the rest of the update.
							driverimage = json.getJSONObject("detail").getString("driver_image");
							drivername = json.getJSONObject("detail").getString("driver_name");
							
							p_ride_otp = json.getJSONObject("detail").getString("ride_otp");
							p_ride_otp_text.setText("Ride OTP : "+p_ride_otp);

						
						taxino = json.getJSONObject("detail").getString(
								"taxi_number");
						pickuploc = json.getJSONObject("detail").getString(
								"current_location");

						pickuplat = json.getJSONObject("detail").getString(
								"pickup_latitude");
						// The pickup point is stored in shared statics, which find_ETA later uses
						// as the pickup end.
						TaxiUtil.p_lat = Double.parseDouble(pickuplat);
						pickuploclng = json.getJSONObject("detail").getString(
								"pickup_longitude");
						TaxiUtil.p_lng = Double.parseDouble(pickuploclng);
						droploc = json.getJSONObject("detail").getString(
								"drop_location");
						droplat = json.getJSONObject("detail").getString(
								"drop_latitude");
						droplong = json.getJSONObject("detail").getString(
								"drop_longitude");
						pickuptime = json.getJSONObject("detail").getString(
								"pickup_time");
						driverphone = json.getJSONObject("detail").getString(
								"driver_phone");
						
						driverlat = json.getJSONObject("detail").getString("driver_latitute");
						driverlong = json.getJSONObject("detail").getString("driver_longtitute");
						
						timetoreach= json.getJSONObject("detail").getString("time_to_reach_passen");
						p_taxi_speed = json.getJSONObject("detail").getString("taxi_speed");
						
						
						pickLocation   = new LatLng(Double.parseDouble(pickuplat),Double.parseDouble(pickuploclng));
						// A drop point is built only when drop_latitude is neither "0.0" nor
						// empty. Otherwise dropLocation is null, and the status 2 route is not
						// drawn.
						if(!droplat.equalsIgnoreCase("0.0") && !droplat.equalsIgnoreCase("")) 
						{
							System.out.println("Some_check: 23");
							dropLocation = new LatLng(Double.parseDouble(droplat),Double.parseDouble(droplong));
						} else {
							dropLocation = null;
						}
						
						ondriverlat=driverlat;
						ondriverlng=driverlong;
						mTravelstatus = Integer.parseInt(json
								.getJSONObject("detail").getString(
										"travel_status"));
						
						if(drivername.length()>0)
						{
							System.out.println("Some_check: 24");

							// Upper-cases only the first letter, so "john smith" becomes "John
							// smith". An empty name is left as it is.
							drivername = Character.toUpperCase(drivername.charAt(0))+drivername.substring(1);
						}
						
						if(p_taxi_speed.length()>0 && !p_taxi_speed.equals(null))
						{
							System.out.println("Some_check: 25");

							// A non-empty speed is saved under taxi_speed, which both ETA paths
							// divide by.
							SessionSave.saveSession("taxi_speed", p_taxi_speed, OngoingTrip.this);
						}
						
						pLatitude = pickuplat;
						pLongitude = pickuploclng;
						dLatitude = droplat;
						dLongitude = droplong;
						 // Status 1 hides the map, stops polling and clears the stored trip. The
						 // later status checks do not match, but driverlocation at the end still
						 // runs.
						 if(mTravelstatus==1)
						{
							System.out.println("Some_check: 26");

							 map_lay.setVisibility(View.GONE);
							 
							Context context = getApplicationContext();
							Intent intent = new Intent(context, GetPassengerUpdate.class);
							stopService(intent);
							SessionSave.saveSession("trip_id", "", OngoingTrip.this);
						}
						if (mTravelstatus == 2) 
						{
							System.out.println("Some_check: 27");

							
							Log.d("act","alex mTravelstatus = 2");
							
							Driverlay.setVisibility(View.GONE);
							Transitlay.setVisibility(View.VISIBLE);
							
							Title.setText(getResources().getString(R.string.intransit));
							// Queues a redraw through mHandler, so transit runs after this
							// callback, not inline.
							mHandler.sendEmptyMessage(2);
							
							T_Drivername.setText(drivername);
							T_Droploc.setText(droploc);
							T_Pickuploc.setText(pickuploc);
							T_Pickuptime.setText(date_conversion(pickuptime));
							
							// The panel's height is 0 until layout has run. Posting waits for that
							// pass, and the map's top padding then matches the panel.
							Transitlay.post(new Runnable() {
			                    @Override
			                    public void run() {
			                    	layoutheight = Transitlay.getHeight();
			                    	
			                    	if (map != null) map.setPadding(0, layoutheight, 0, 0);
			                    }
			                });
							// Draws a blue route from pickup to drop, only when a drop point
							// exists.
							if (dropLocation != null)
								mRoute.drawRoute(map,OngoingTrip.this,pickLocation, dropLocation,"en",
										Color.BLUE);
							

						}

						if(mTravelstatus==9)
						{
							System.out.println("Some_check: 28");
						}
						// The arrival-time row is made visible for every travel status in a
						// successful reply.
						apptimelay.setVisibility(View.VISIBLE);
						// Statuses 9 and 3 show the driver panel and draw a red route from the
						// driver's reported position to the pickup.
						if(mTravelstatus==9||mTravelstatus==3)
						{
							System.out.println("Some_check: 29");

							mRoute.drawRoute(map,OngoingTrip.this,new LatLng(Double.parseDouble(ondriverlat),Double.parseDouble(ondriverlng)), pickLocation,"en", Color.RED);
							
							Title.setText(getResources().
									getString(R.string.Confirmation));
							
							Driverlay.setVisibility(View.VISIBLE);
							Transitlay.setVisibility(View.GONE);
							Driver_name.setText(drivername);
							// Shows the server's time_to_reach_passen first. The find_ETA call
							// below overwrites it with a local estimate, unless taxi_speed cannot
							// be parsed.
							minfareTxt.setText(getResources().getString(R.string.
									estimated_arrival) + timetoreach+getResources().
									getString(R.string.mins));

							// A cache hit fills the image view directly; otherwise ImageLoader
							// fetches the photo with the delayed, cached options set in
							// Initialize.
							if(!AppCacheImage.loadBitmap(driverimage, Driver_img)) 
							{
								System.out.println("Some_check: 30");

								System.out.println("Image... not avail in cache");
								ImageLoader.getInstance().displayImage(driverimage,
										Driver_img, options);
							}
							int rating = json.getJSONObject("detail").getInt("driver_rating");
							
							Taxino_txt.setText(taxino);
							 
							// The driver's position from this response: the session copy is only
							// written by the polling service and is empty before its first reply.
							find_ETA(TaxiUtil.p_lat, TaxiUtil.p_lng,Double.parseDouble(ondriverlat),Double.parseDouble(ondriverlng));
							Driverlay.post(new Runnable() {
			                    @Override
			                    public void run() {
			                    	layoutheight = Driverlay.getHeight();
			                    	
			                    	if (map != null) map.setPadding(0, layoutheight, 0, 0);
			                    }
			                });
							// Ratings 0 to 5 each pick a star image. Any other value leaves the
							// image that was already there.
							if(rating== 0  )
							{
								Rating.setImageResource(R.drawable.star6);
							}
							if(rating== 1  )
							{
								Rating.setImageResource(R.drawable.star1);
							}
							
							if(rating== 2  )
							{
								Rating.setImageResource(R.drawable.star2);
							}
							if(rating== 3  )
							{
								Rating.setImageResource(R.drawable.star3);
							}
							if(rating== 4  )
							{
								Rating.setImageResource(R.drawable.star4);
							}
							
							if(rating== 5 )
							{
								Rating.setImageResource(R.drawable.star5);
							}
							
							// The listener is replaced on every status 9/3 reply. Cancelling runs
							// through a yes/no dialog, then the reason list, then getCVV.
							lay_call_cancel.setOnClickListener(new OnClickListener() {
								private Dialog mDialog;

								@Override
								public void onClick(View v) 
								{
									View alert_view = View.inflate(OngoingTrip.this,R.layout.netcon_lay, null);
									mDialog = new Dialog(OngoingTrip.this, R.style.dialogwinddow);
									mDialog.setContentView(alert_view);
									mDialog.setCancelable(true);
									mDialog.show();
									
									
									FontHelper.applyFont(OngoingTrip.this,mDialog.findViewById(R.id.alert_id),"DroidSans.ttf");
									
									TextView alert_title_txt = (TextView) mDialog
											.findViewById(R.id.title_text);
									TextView alert_msg_txt = (TextView) mDialog
											.findViewById(R.id.message_text);
									
									Button ok_btn = (Button) mDialog.findViewById(R.id.button_success);
									Button cancel_btn = (Button) mDialog.findViewById(R.id.button_failure);
									
									alert_title_txt.setText(""+getResources().getString(R.string.message));
									alert_msg_txt.setText(""+getResources().getString(R.string.cancel_in_going_trip));
									ok_btn.setText(""+getResources().getString(R.string.yes));
									cancel_btn.setText(""+getResources().getString(R.string.no));
									
									cancel_btn.setVisibility(View.VISIBLE);
									
									ok_btn.setOnClickListener(new OnClickListener()
									{
										@Override
										public void onClick(View v) {
											// The confirm dialog is dismissed before the reason
											// list opens, so only one dialog shows at a time.
											mDialog.dismiss();
											
											View alert_view = View.inflate(OngoingTrip.this,R.layout.reason_list, null);
											r_mDialog = new Dialog(OngoingTrip.this, R.style.dialogwinddow);
											r_mDialog.setContentView(alert_view);
											r_mDialog.setCancelable(true);
											r_mDialog.show();
											
											FontHelper.applyFont(OngoingTrip.this,r_mDialog.findViewById(R.id.reasonid),"DroidSans.ttf");
											
											LinearLayout lay_reason_one 		= (LinearLayout)r_mDialog.findViewById(R.id.lay_reason_one);
											LinearLayout lay_reason_two 		= (LinearLayout)r_mDialog.findViewById(R.id.lay_reason_two);
											LinearLayout lay_reason_three    	= (LinearLayout)r_mDialog.findViewById(R.id.lay_reason_three);
											
											final ImageView check1 			= (ImageView)r_mDialog.findViewById(R.id.check1);
											final ImageView check2 			= (ImageView)r_mDialog.findViewById(R.id.check2);
											final ImageView check3 			= (ImageView)r_mDialog.findViewById(R.id.check3);
											
											final TextView reason1 			= (TextView)r_mDialog.findViewById(R.id.reason1);
											final TextView reason2 			= (TextView)r_mDialog.findViewById(R.id.reason2);
											final TextView reason3 			= (TextView)r_mDialog.findViewById(R.id.reason3);
											
											// Tapping a reason marks its check image, stores its
											// label text in sReason for the cancel request, and
											// goes on to getCVV.
											lay_reason_one.setOnClickListener(new OnClickListener() 
											{
												@Override
												public void onClick(View v) {
													check1.setImageDrawable(getResources().getDrawable(R.drawable.reason_select));
													sReason = reason1.getText().toString();
													
													getCVV();
												}
											});
											
											lay_reason_two.setOnClickListener(new OnClickListener() 
											{
												@Override
												public void onClick(View v) {
													check2.setImageDrawable(getResources().getDrawable(R.drawable.reason_select));
													sReason = reason2.getText().toString();
													
													getCVV();
												}
											});
											
											lay_reason_three.setOnClickListener(new OnClickListener() 
											{
												@Override
												public void onClick(View v) {
													
													check3.setImageDrawable(getResources().getDrawable(R.drawable.reason_select));
													sReason = reason3.getText().toString();
													
													getCVV();
												}
											});
										}
									});

									cancel_btn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											mDialog.dismiss();
										}
									});
								}
							});
							

							lay_call.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Uses the driver phone from the reply that attached this
									// listener.
									call(driverphone);
								}
							});
							
							
						}
						
						// Status 5 shows the server message and the payment_complete title, then
						// leaves for BookTaxiAct. This happens even though driverlocation still
						// runs below in the same callback.
						if(mTravelstatus==5)
						{
							message = json.getString("message");
							 map_lay.setVisibility(View.GONE);
							 lay_no_data.setVisibility(View.VISIBLE);
							 
							 Title.setText(""+getResources().getString(R.string.payment_complete));
							 book_taxi.setVisibility(View.GONE);
							 nodataTxt.setText(""+message);
							 
							 Intent intent = new Intent(OngoingTrip.this, BookTaxiAct.class);
			            	 startActivity(intent);
							 finish();
						}
						
						// Status 4 only shows the server message in the no-data view. The stored
						// trip id is kept.
						if(mTravelstatus==4)
						{
							 message = json.getString("message");
							 map_lay.setVisibility(View.GONE);
							 lay_no_data.setVisibility(View.VISIBLE);
							 
							 Title.setText(""+getResources().getString(R.string.Trip_in_progress));
							 nodataTxt.setText(""+message);
						}
						 
						 // Runs for every successful status 1 reply, whatever the travel status.
						 // It clears the map and places the pickup and drop markers again.
						 driverlocation(pickuplat, pickuploclng, droplat,droplong,driverlat,driverlong);
					} 
					else if (json.getInt("status") == -1) 
					{
						// Status -1 shows the server's message and clears the stored trip. The
						// polling service is not stopped here.
						message = json.getString("message");
						
						 map_lay.setVisibility(View.GONE);
						 lay_no_data.setVisibility(View.VISIBLE);
						 nodataTxt.setText(""+message);
						 
							SessionSave.saveSession("trip_id", "", OngoingTrip.this);
					} 
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					 map_lay.setVisibility(View.GONE);
					 lay_no_data.setVisibility(View.VISIBLE);
				}
			} 
			else {
				 // On failure, result is used as the text shown, both in the no-data view and in a
				 // toast.
				 map_lay.setVisibility(View.GONE);
				 lay_no_data.setVisibility(View.VISIBLE);
				 nodataTxt.setText(""+result);

				runOnUiThread(new Runnable() 
				{
					public void run()
					{
						ShowToast(OngoingTrip.this, result);
					}
				});
			}
		}
	}
	
	/**
	 * Result handler for the cancel_trip request. Statuses 1, 2 and -1 end the trip and move to
	 * BookTaxiAct with a message. Status 3 and any other value only show a toast.
	 */
	private class Cancel_afterTrip implements APIResult 
	{
		
		String alert_message = "";

		public Cancel_afterTrip(String param, JSONObject postparam) {
			// The URL is the base path, then lang with the session language, then the caller's
			// query. For example: base + "lang=" + Lang + "&type=cancel_trip".
			new APIService_HTTP_JSON(OngoingTrip.this, this,
					postparam, false, TaxiUtil.APIBase_Path + "lang="
							+ SessionSave.getSession("Lang",
									OngoingTrip.this) + "&"
							+ param).execute(new String[0]);
		}

		@Override
		public void getResult(boolean isSuccess, String result) 
		{
			try {
				if (isSuccess) 
				{
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) 
					{
						SessionSave.saveSession("trip_id", "", OngoingTrip.this);
						SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
						// Builds a three-line message: the server text, the cancellation amount
						// with the session currency in front, and where the amount is charged
						// from. This message is passed to BookTaxiAct as alert_message.
						alert_message = json.getString("message")
								+ "\n"
								+ getResources().getString(
										R.string.canceled_amount)
								+ " "
								+ SessionSave.getSession("Currency",
										OngoingTrip.this)
								+ json.getString("cancellation_amount") + "\n"
								+ getResources()
										.getString(R.string.canceled_from) + " "
								+ json.getString("cancellation_from");
						Log.d("act", "alex mag3 = "+json.getString("message"));
						Context context = getApplicationContext();
						Intent intent = new Intent(context, GetPassengerUpdate.class);
						getApplicationContext().stopService(intent);
						
						Intent intent2 = new Intent(OngoingTrip.this, BookTaxiAct.class);
						intent2.putExtra("alert_message", alert_message);
						startActivity(intent2);
						finish();
						
					} else if (json.getInt("status") == 2) 
					{
						// Same cleanup as status 1, but the message carries no cancellation
						// amount.
						SessionSave.saveSession("trip_id", "", OngoingTrip.this);
						SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
						alert_message = json.getString("message");
						Log.d("act", "alex mag4 = "+json.getString("message"));
						Context context = getApplicationContext();
						Intent intent = new Intent(context, GetPassengerUpdate.class);
						getApplicationContext().stopService(intent);
						
						Intent intent2 = new Intent(OngoingTrip.this, BookTaxiAct.class);
						intent2.putExtra("alert_message", alert_message);
						startActivity(intent2);
						finish();
					
					} else if (json.getInt("status") == -1) 
					{
						// Toasts the message here and also passes it on to BookTaxiAct after the
						// same cleanup.
						ShowToast(OngoingTrip.this,json.getString("message"));
						Log.d("act", "alex mag5 = "+json.getString("message"));
						SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
						SessionSave.saveSession("trip_id", "", OngoingTrip.this);
						alert_message = json.getString("message");
						Log.d("act", "alex mag6 = "+json.getString("message"));
						Context context = getApplicationContext();
						Intent intent = new Intent(context, GetPassengerUpdate.class);
						getApplicationContext().stopService(intent);
						
						Intent intent2 = new Intent(OngoingTrip.this, BookTaxiAct.class);
						intent2.putExtra("alert_message", alert_message);
						startActivity(intent2);
						finish();
					} 
					else if (json.getInt("status") == 3) 
					{
						// The trip stays active: no session keys are cleared and the screen stays
						// open.
						ShowToast(OngoingTrip.this,json.getString("message"));
						Log.d("act", "alex mag7 = "+json.getString("message"));
						
					} else 
					{
						ShowToast(OngoingTrip.this,json.getString("message"));
						Log.d("act", "alex mag8 = "+json.getString("message"));
					}
				} 
				else
				{
					runOnUiThread(new Runnable() 
					{
						public void run()
						{
							ShowToast(OngoingTrip.this, result);
						}
					});

				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends the cancel request with the reason chosen in the list. When the session Credit_Card
	 * value is "5", a CVV is asked for first; otherwise the CVV field is sent empty.
	 */
	public void getCVV()
	{
		System.out.println("creditcard status"+SessionSave.getSession("Credit_Card", OngoingTrip.this));
		
		try 
		{
			if(SessionSave.getSession("Credit_Card", OngoingTrip.this).equalsIgnoreCase("5") )
			{
				// The reason list closes before the CVV dialog opens.
				r_mDialog.dismiss();
				View rateView = View.inflate(OngoingTrip.this,R.layout.forgot_popup, null);
				cvv_Dialog = new Dialog(OngoingTrip.this,R.style.NewDialog);
				cvv_Dialog.setContentView(rateView);
				cvv_Dialog.setCancelable(true);
				cvv_Dialog.show();
				
				TextView textview = (TextView) cvv_Dialog.findViewById(R.id.f_textview);
				textview.setText(""+getResources().getString(R.string.enter_the_cvv));
				final EditText cvvNum = (EditText) cvv_Dialog.findViewById(R.id.forgotmail);
				
				cvvNum.setHint(""+getResources().getString(R.string.enter_the_cvv));
				cvvNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				 
				Button ok_btn = (Button) cvv_Dialog.findViewById(R.id.okbtn);
				Button cancle_btn = (Button) cvv_Dialog.findViewById(R.id.cancelbtn);
				ok_btn.setOnClickListener(new OnClickListener() 
				{
					String sCvv ;
					@Override
					public void onClick(View v) 
					{
						try 
						{
							sCvv = cvvNum.getText().toString();
							// Accepts 1 to 3 characters after trimming. For example, "12" and
							// "123" pass, while "1234" or only spaces bring up the invalid-CVV
							// alert.
							if(sCvv.trim().length()!=0 && sCvv.trim().length()<=3 )
							{
								JSONObject postparam = new JSONObject();
								// Both cancel paths send the same fields: the trip id as
								// passenger_log_id, travel_status "4", the reason as remarks, and
								// pay_mod_id "2".
								postparam.put("passenger_log_id",mTripid);
								postparam.put("travel_status","4");
								postparam.put("remarks",sReason);
								postparam.put("pay_mod_id","2");
								postparam.put("creditcard_cvv",sCvv);
								
								new Cancel_afterTrip("type=cancel_trip", postparam);
								cvvNum.setText("");
								cvv_Dialog.dismiss();
								
							}
							else
							{
								alert_view(OngoingTrip.this,""+getResources().getString(R.string.message),""+getResources().getString(R.string.enter_the_valid_CVV),""+getResources().getString(R.string.ok),"");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				cancle_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cvv_Dialog.dismiss();
					}
				});
			}
			
			else 
			{
				// Without a CVV step, the request is sent as soon as a reason is tapped.
				r_mDialog.dismiss();
				JSONObject postparam = new JSONObject();
				postparam.put("passenger_log_id",mTripid);
				postparam.put("travel_status","4");
				postparam.put("remarks",sReason);
				postparam.put("pay_mod_id","2");
				postparam.put("creditcard_cvv","");
				
				new Cancel_afterTrip("type=cancel_trip", postparam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a blocking GET and parses the whole body as one JSON object. Any network or parse
	 * failure returns null. It must run off the main thread, as Find_Distance does.
	 */
	private JSONObject GetAddress(String url)
	{
		try
		{
			HttpGet httpGet = new HttpGet(url);
			String result = Utility.inputStreamToString(
					new DefaultHttpClient().execute(httpGet).getEntity().getContent()).toString();
			return new JSONObject(result);
		}
		catch (Exception e) 
		{
		}
		return null;
	}
	


	/**
	 * Starting the location updates
	 * */
	protected void startLocationUpdates() 
	{
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stopping location updates
	 */
	protected void stopLocationUpdates() 
	{
		try {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private LinearLayout apptimelay;
	private String ondriverlat,ondriverlng;
	private MapWrapperLayout mapWrapperLayout;
	private double D_latitude,D_longitude;
	/**
	 * Produces the points between two marker positions while animateMarker runs.
	 */
	LatLngInterpolator _latLngInterpolator = new LatLngInterpolator.Spherical();
		/**
		 * bearing is the latest heading worked out from fixes. animateBearing is the rotation
		 * given to newly placed driver markers, copied from bearing in animateLine.
		 */
		float bearing,animateBearing;
		private double speed;
		/**
		 * animStarted is true while a marker animation runs. animLocation sends new points to
		 * savedpoint instead of listPoint during that time.
		 */
		private boolean animStarted = false;
		private boolean animLocation = false;
		Marker _marker;
		/**
		 * _trips is the copy of the points handed to the animator.
		 */
		ArrayList<LatLng> _trips = new ArrayList<LatLng>();
		/**
		 * savedLatLng is the last point shown. It replaces the first queued point, so the next
		 * animation continues from where the marker stopped.
		 */
		LatLng savedLatLng = null;
		/**
		 * listPoint holds the points waiting to be animated or drawn.
		 */
		ArrayList<LatLng> listPoint = new ArrayList<LatLng>();
	
	/**
	 * Starts updates and centres the camera on the last known fix at the current zoom, but only
	 * while a trip is stored. If the map is not ready yet, the camera call throws and is caught.
	 */
	@Override
	public void onConnected(Bundle arg0) 
	{
		try {
			// Once connected with google api, get the location
			startLocationUpdates();

			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if (mLastLocation != null) 
			{
				LatLng latLng = new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude());
				if (!SessionSave.getSession("trip_id", OngoingTrip.this).equals("")) 
				{
					if (STATUS !=5) {
						
						 map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects right away; nothing is retried beyond this single call.
		mGoogleApiClient.connect();
	}
	 
	/**
	 * Stores each fix, then gathers a new driver point by travel status: status 2 uses the device
	 * fix, statuses 9 and 3 use the driver position from the session. Once at least two points are
	 * queued, the marker is either animated along them or redrawn as a static marker.
	 */
	@Override
	public void onLocationChanged(final Location location)
	 {
	 	mLastLocation = location;
		try {

			// Read on every update so camera moves keep the user's zoom. A null map throws here,
			// and the whole update is skipped.
			zoom = map.getCameraPosition().zoom;
			if (mTravelstatus == 2)
			{
				// Speed in km/h, rounded to 2 places. For example, 5 m/s becomes 18.0 km/h.
				speed = convertSpeed(location.getSpeed());
				speed = roundDecimal(speed,2);
				bearing = location.getBearing();
				LatLng	latLng = new LatLng((location.getLatitude()),(location.getLongitude()));
				myLocation= latLng;
				// While an animation runs, new points wait in savedpoint; onAnimationEnd moves
				// them into listPoint.
				if (!animLocation )
				{
					listPoint.add(latLng);
				}
				else 
				{
					savedpoint.add(latLng);
				}
				// The device's own position is saved to the session under my_current_latitude and
				// my_current_longitude.
				SessionSave.saveSession("my_current_latitude",""+location.getLatitude(),OngoingTrip.this);
				SessionSave.saveSession("my_current_longitude",""+location.getLongitude(),OngoingTrip.this);
				
			    } 
			
			else if (mTravelstatus == 9 || mTravelstatus == 3)
			{
					// An empty or non-numeric session value throws here, and the whole update is
					// skipped.
					LatLng latLng = new LatLng(Double.parseDouble(SessionSave.getSession("driver_latitute", OngoingTrip.this)),Double.parseDouble(SessionSave.getSession("driver_longtitute", OngoingTrip.this)));
					lat1 = Double.parseDouble(SessionSave.getSession("driver_latitute", OngoingTrip.this));
					log1 = Double.parseDouble(SessionSave.getSession("driver_longtitute", OngoingTrip.this));
					if (!animLocation )
					{
						listPoint.add(latLng);
					}
					else 
					{
						savedpoint.add(latLng);
					}
					
					if(previous_latitude!=0.0 && previous_longitude!=0.0)
					{
						  
	                      // The step in metres (bearing() gives an angle, not a distance).
	                      float[] metres = new float[1];
	                      Location.distanceBetween(lat1, log1, previous_latitude, previous_longitude, metres);
	                      double distance = metres[0];
	                      double stepBearing = bearing(Double.valueOf(lat1), Double.valueOf(log1), Double.valueOf(previous_latitude), Double.valueOf(previous_longitude));
	                      // A step longer than 50 m sets speed to 5, which passes the speed > 2
	                      // test below and starts an animation. Shorter steps keep whatever speed
	                      // was set before.
	                      if(distance>50)
	                      {
	                    	  speed = 5;
	                      }
	                     bearing = (float) stepBearing;
					}
					// The previous point moves on only when both latitude and longitude have
					// changed.
					if(lat1!=previous_latitude && log1!=previous_longitude )
					{
						previous_latitude = lat1;
						previous_longitude = log1;
					}
					
					if(mTravelstatus==9)
					{
						try
						{
							// Only status 9 updates the estimate, from the driver's position to
							// the pickup.
							find_ETA(Double
									.parseDouble(SessionSave.getSession(
											"driver_latitute",
											OngoingTrip.this)),
									Double.parseDouble(SessionSave.getSession(
											"driver_longtitute",
											OngoingTrip.this)),
									TaxiUtil.p_lat, TaxiUtil.p_lng);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
		    }
			
			
			// Nothing is drawn until at least two points are queued. Any static marker is removed
			// first so it is not shown twice.
			if (listPoint.size()>1) 
			{
				if (a_marker != null) {
					a_marker.setVisible(false);
					a_marker.remove();
				}
				if (!animStarted) {

					if (savedLatLng != null)
					{
						listPoint.set(0, savedLatLng);
					}
					// Above 2, the points are animated. At 2 or below, the driver marker is placed
					// at the newest point without animation.
					if (speed > 2)
					{
						
						animStarted = true;
						animLocation = true;

						if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("3")) 
						{
					        // Each carModel branch adds the same icon and title; the branches
					        // differ only in the value they match.
					        dmarker =map.addMarker(new MarkerOptions()
							.position(listPoint.get(0))
							.rotation(animateBearing)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo))
							.title(""+getResources().getString(R.string.driver_location)));
				      } 
						else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("2")) 
							{
							  dmarker =map.addMarker(new MarkerOptions()
								.position(listPoint.get(0))
								.rotation(animateBearing)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo))
								.title(""+getResources().getString(R.string.driver_location)));
								
							} 
							else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("1")) 
							{
								dmarker =map.addMarker(new MarkerOptions()
								.position(listPoint.get(0))
								.rotation(animateBearing)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo))
								.title(""+getResources().getString(R.string.driver_location)));
								System.out.println("value of 3 ...if case ..");

							} else {
								dmarker =map.addMarker(new MarkerOptions()
								.position(listPoint.get(0))
								.rotation(animateBearing)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo))
								.title(""+getResources().getString(R.string.driver_location)));

							}
						
						dmarker.setVisible(true);
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(listPoint.get(0), zoom));
						// Recorded before the animation starts, so the static marker placed in
						// onAnimationEnd lands where the animation stops.
						savedLatLng = listPoint.get(listPoint.size()-1);
						
						animateLine(listPoint,dmarker,bearing);
					}
					else { 

						if(dmarker!=null)
						{
							dmarker.setVisible(false);
							dmarker.remove();
						}
						
						// Only the newest point is kept, so the next fix forms a two-point path
						// starting there.
						savedLatLng = listPoint.get(listPoint.size()-1);
						listPoint.clear();
						listPoint.add(savedLatLng);
						
						if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("3")) {
							a_marker =map.addMarker(new MarkerOptions()
							.position(listPoint.get(0))
							.rotation(animateBearing)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
						} else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("2")) {
							a_marker =map.addMarker(new MarkerOptions()
							.position(listPoint.get(0))
							.rotation(animateBearing)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
						} else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("1")) {
							a_marker =map.addMarker(new MarkerOptions()
							.position(listPoint.get(0))
							.rotation(animateBearing)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
						} else {
							a_marker =map.addMarker(new MarkerOptions()
							.position(listPoint.get(0))
							.rotation(animateBearing)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
						}
						a_marker.setVisible(true);
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(listPoint.get(0), zoom));
						
					}

				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
		/**
		 * Copies the points so the animator has its own list, remembers the marker and rotation,
		 * and starts the animation.
		 */
		@SuppressLint("NewApi")
		public void animateLine( ArrayList<LatLng> geoCodes,Marker marker,final float bearing )
		{
			_trips.clear();
			_trips.addAll(geoCodes);
			
			_marker = marker;
			animateBearing = bearing;
			
			animateMarker(); 
		}
		/**
		 * Initial great-circle bearing in degrees from one point to the other, measured clockwise
		 * from north.
		 */
		public static double bearing( LatLng from, LatLng to)
		{
		    
		    double lat1 = from.latitude;
		    double lon1 = from.longitude;
		    double lat2 = to.latitude;
		    double lon2 = to.longitude;

		    double dLon = Math.toRadians(lon2 - lon1);

		    double y = Math.sin(dLon) * Math.cos(Math.toRadians(lat2));
		    double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) - Math.sin(Math.toRadians(lat1))
		            * Math.cos(Math.toRadians(lat2)) * Math.cos(dLon);
		    double brng = Math.atan2(y, x);

		    return radToBearing(brng);
		}
		
		/**
		 * Shifts a radian angle into [0, 360) degrees. For example, -π/2 becomes 270.
		 */
		public static double radToBearing(double rad) { 
		    return (Math.toDegrees(rad) + 360) % 360;
		}

		 /**
		  * Flat angle in degrees from the latitude and longitude differences (first point minus
		  * second), normalised and then subtracted from 360. For example, both differences equal
		  * to 1 give atan2 of 45°, which returns 315.
		  */
		 public Double bearing(Double lat1, Double lng1, Double lat2, Double lng2) {
		       Double toDegrees = Double.valueOf(180.0D / Math.PI);
		       Double shifted = Double.valueOf(Double.valueOf(Double.valueOf(Math.atan2(lat1.doubleValue() - lat2.doubleValue(), lng1.doubleValue() - lng2.doubleValue())).doubleValue() * toDegrees.doubleValue()).doubleValue() + 360.0D);
		       Double normalized = Double.valueOf(shifted.doubleValue() % 360.0D);
		       Double result = Double.valueOf(360.0D - normalized.doubleValue());
		       return result;
		  }
		/**
		 * Moves _marker through every point in _trips over one update interval. When the animation
		 * ends, the moving marker is swapped for a static one, and queued points are taken up if
		 * enough have built up.
		 */
		public void animateMarker()
		{
		       
		    final TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>()
		    {
			    @Override
			    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue)
			    {
			        return _latLngInterpolator.interpolate(fraction, startValue, endValue);
			    }
		    };
		   
		    // Property.of finds the getPosition and setPosition methods of Marker by reflection,
		    // so the animator can drive the marker's position.
		    final Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");

		    ObjectAnimator animator = null;
		
		    // With several values, the animator spreads the points evenly over the duration and
		    // uses the interpolator between each pair.
		    animator = ObjectAnimator.ofObject(_marker, property,typeEvaluator,_trips.toArray(new LatLng[_trips.size()])); 
		
	    animator.addListener(new AnimatorListener() {
		
		@Override		
			public void onAnimationStart(Animator animation) {
				}		

			@Override		
				public void onAnimationRepeat(Animator animation) {
				}	

			@Override	
				public void onAnimationEnd(Animator animation) 
				{
			    	  // The points just animated are dropped. The static marker goes to
			    	  // savedLatLng, the last point of the finished batch.
			    	  listPoint.clear();

						try 
						{
							if(dmarker!=null)
							{
								dmarker.setVisible(false);
								dmarker.remove();
								
								System.out.println("value of car model is.2."+SessionSave.getSession("carModel", OngoingTrip.this));
								
								if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("3")) {
									a_marker =map.addMarker(new MarkerOptions()
									.position(savedLatLng)
									.rotation(animateBearing)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
								} else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("2")) {
									a_marker =map.addMarker(new MarkerOptions()
									.position(savedLatLng)
									.rotation(animateBearing)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
								} else if (SessionSave.getSession("carModel", OngoingTrip.this).equalsIgnoreCase("1")) {
									a_marker =map.addMarker(new MarkerOptions()
									.position(savedLatLng)
									.rotation(animateBearing)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
								} else {
									a_marker =map.addMarker(new MarkerOptions()
									.position(savedLatLng)
									.rotation(animateBearing)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.meri_marker_logo)).title(""+getResources().getString(R.string.driver_location)));
								}
								a_marker.setVisible(true); 
								
								
								// Two or more queued points move into listPoint, and animLocation
								// stays true so new fixes keep queuing until the next batch
								// starts. With fewer, new fixes go straight to listPoint again and
								// any single saved point stays in savedpoint.
								if(savedpoint.size()>1)	
								{
									for(int i = 0;i<savedpoint.size();i++)
									{ 
										listPoint.add(savedpoint.get(i));
									}
									
									savedpoint.clear();
									animStarted = false;
									animLocation = true;
								}
								else 
								{
									animStarted = false;
									animLocation = false;
								}
								
								
								
							}
						} 
						catch (Exception e) 
						{}
						
						
					}			
			@Override	
			public void onAnimationCancel(Animator animation) 
				{
				}});		
		// The animation lasts one update interval, 5000 ms, so each batch of queued points takes
		// about as long as the next fix.
		animator.setDuration(UPDATE_INTERVAL);		
	    animator.start();	
	}
	public static int getPixelsFromDp(Context c, float dp) 
    {
    	final float scale = c.getResources().getDisplayMetrics().density;
    	// Adding 0.5 before the cast rounds to the nearest pixel. For example, 59 dp at density
    	// 1.5 is 88.5 and becomes 89.
    	return (int) (dp * scale + 0.5f);
    }

	// m/s to km/h
	private double convertSpeed(double speed)
	{
		// Converts metres per second to km/h by × 3.6. For example, 10 m/s gives 36.
		return speed * 3600 * 0.001;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Driver coordinates from the session for the status 9/3 path. The previous values start at
	 * 0.0, which the step code treats as having no earlier point.
	 */
	private double lat1,log1,previous_latitude,previous_longitude;
}
