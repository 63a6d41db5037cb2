/*
 * Runs the passenger booking screen. Initialize binds the layout views and takes pickup
 * coordinates from the fused location client, or from the "PLAT"/"PLNG" session values. It then
 * wires handlers for the vehicle model tabs, the pickup and drop fields, favourites, SOS and
 * booking. Each model tab clears the map, cancels runnableServercall1 on handlerServercall1, reads
 * a model id from the stored "model_details" JSON array and starts a GetNearTaxi request. book_now
 * builds a JSON booking payload and starts SearchTaxi only when TaxiUtil.mDriverdata is non-empty.
 * Many fields are public static, so code outside this class can read pickup coordinates and views,
 * and Initialize ends by geocoding the city name and starting a five-second once-a-day timer.
 */
package com.JallaTia;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.JallaTia.data.MenuSlider;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.service.GetPassengerUpdate;
import com.JallaTia.service.GpsLocationTracker;
import com.JallaTia.util.CheckServiceOn;
import com.JallaTia.util.DotsProgressBarSearch;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends MainActivity and registers itself as the map-ready, camera-change, map-click, view-click
 * and GoogleApiClient callback target; Initialize overrides the parent's setup hook and does all
 * view binding and listener wiring in one pass.
 */
public class BookTaxiAct extends MainActivity implements OnMapReadyCallback,GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, OnClickListener, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Public static pickup and drop text fields; tapping either one sets P_clicked/D_clicked and
	 * landmark, then opens SearchLocationPopup.
	 */
	public static TextView PicklocEdt,DroplocEdt;
	/**
	 * Index of the chosen tab: the first model tab sets 0 and the second sets 1.
	 */
	private static Integer Sel_Car_id = 0;
	private EditText PicktimeEdt;
	private Spinner ModelSpn;
	private TextView estimate_fare_Txt;
	/**
	 * Static so the views survive into code that reaches them through the class rather than an
	 * instance; replanTxt and confirmTxt drive the estimate/confirm flow.
	 */
	private static TextView fare_text, confirmTxt, replanTxt, pickup_text;
	TextView fare_belowdetails,fare_abovedetails,fare_basefare,fare_minimum,
			fare_minimum_ppl,fare_eta,cartypeTxt;
	/**
	 * Layouts that replanTxt switches between the booking view and the estimate view.
	 */
	private static LinearLayout estimatelay,booklay,promolayout,confirmlay;
	private static RelativeLayout cartypelay;
	private static FrameLayout mapframe,estimatelayout;
	private static LinearLayout requestlay;
	/**
	 * Cleared by every model tab except the fifth before a new nearby-driver search, so markers
	 * from the previous model disappear.
	 */
	private static GoogleMap map;
	private Time now;
	public static BookTaxiAct mTag;
	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;
	/**
	 * Pickup coordinates shared statically; 0 means no position, and the tab handlers then skip
	 * the server request entirely.
	 */
	public static double P_latitude, P_longitude;
	/**
	 * Drop coordinates, sent in both the booking payload and the favourite payload.
	 */
	private double D_latitude, D_longitude;
	/**
	 * Tab tag "1", "2" or "3" set by the tab handlers, and reset to "1" whenever the launching
	 * intent carries extras.
	 */
	private static String car_selected = "1";
	public static RelativeLayout dropppp;
	private TaxiUtil mUtil;
	Dialog fare_dialog;
	String Booking_type;
	private String alert_msg;
	public static Activity mBookAct;
	private GpsLocationTracker mGpsLocationTracker;
	private static TextView SearchBtn;
	/**
	 * Set to 1 by book_now and by the first model tab before their searches.
	 */
	public static int z;
	/**
	 * Handler on the main looper; each model tab removes runnableServercall1 from it before
	 * searching, so a refresh queued for the old model does not fire after the switch.
	 */
	Handler handlerServercall1;
	Runnable runnableServercall1;
	/**
	 * Static, so the last address is appended back into the pickup field each time Initialize runs
	 * within the same process.
	 */
	private static String mAddress="";
	private RadioGroup pickuptimeRadioGroup;
	/**
	 * Sent unchanged as "pickup_time" in the booking payload.
	 */
	private  String PickupTime = "";
	private static String carname = "AUTO";
	private static ImageView img_plus,img_minus;
	/**
	 * Model id read from "model_details" at the tab's fixed index; it is sent as "motor_model" and
	 * also saved to the session under "carModel".
	 */
	private static String carModel = "1";
	private static TextView ApproxiTime;
	static LinearLayout layout_approxifare;
	static TextView txt_min_car1,txt_min_car2,txt_min_car3,txt_min_car4,txt_min_car5;
	private static LinearLayout id_all,id_all2;
	public static LinearLayout carlayout;
	LinearLayout lay_model_one,lay_model_two,lay_model_three,lay_model_four,lay_model_five;
	/**
	 * Date parts from Calendar; pMonth is zero-based (January is 0), and only the first
	 * updateTimer call in Initialize adds one to it.
	 */
	private int pDay, pMonth, pYear, sec, hour, minute;
	public static TextView time_txt;
	EditText ed_promocode;
	private LinearLayout Paymentlay;
	private LinearLayout mapcenterIcon;
	private LinearLayout fieldlay;
	private SlidingMenu menu;
	private TextView Title;
	private LinearLayout NotificationLyt;
	private TextView NotificationIcon;
	private RadioButton nowRadioBtn,afterRadioBtn;
	private LinearLayout SearchLay;
	private ImageView FavImg;
	public static DotsProgressBarSearch dotsProgressBar1;
	public static DotsProgressBarSearch dotsProgressBar2;
	public static DotsProgressBarSearch dotsProgressBar3;
	public static DotsProgressBarSearch dotsProgressBar4;
	private static String selectModel = "1";
	private static ImageView gps_arrow;
	public static LinearLayout main;
	private static TextView availablecars;
	public static String gotopin="";
	/**
	 * Exactly one of these is true when SearchLocationPopup opens, marking whether the pickup or
	 * the drop field was tapped.
	 */
	public static boolean P_clicked = false,D_clicked = false;
	/**
	 * Sent as "distance_away" in the booking payload.
	 */
	private static double E_time;
	/**
	 * Gate for the no-driver request: it is false after a request is raised and set back to true
	 * by a delayed runnable 60000 ms later.
	 */
	private static boolean isClick = true;
	private MenuSlider menu1;
	private LinearLayout SlideTxt;
	LinearLayout policecall_lay;
	LinearLayout msg_lay;
	LinearLayout sos_lay;
	ImageView sos_btn;

	TextView book_now,book_later,ok_others,tv_va_approxifare;
	EditText et_others;
	ImageView iv_va_approxifare;
	TextView txt_model1,txt_model2,txt_model3,txt_model4,txt_model5;
	ImageView txt_dra_car1,txt_dra_car2,txt_dra_car3,txt_dra_car5,img_dra_bike;
	LinearLayout lay_cir_car1,lay_cir_car2,lay_cir_car3,lay_cir_car4,lay_cir_car5;
	String current_city_name="";
	Dialog mDialog;
	LinearLayout lay_fav_res1,lay_fav_res2,lay_fav_res3,lay_fav_res4,lay_pick_fav;
	LinearLayout other_details;
	String fav_place_type;
	Dialog r_mDialog;
	String landmark;
	HorizontalScrollView horizonview;
	/**
	 * P_Address is refreshed from TaxiUtil.pAddress before each booking or favourite save;
	 * D_Address goes out as the drop place.
	 */
	private String  P_Address ="", D_Address = "";
	/**
	 * Replaced by the intent extras in Initialize, so it becomes null when the activity starts
	 * without extras.
	 */
	private Bundle alert_bundle =new Bundle();
	private DisplayImageOptions options;

	@Override
	public void Initialize() {
		// Runs only on API level 33 and above, where posting notifications needs a runtime
		// permission; the request is skipped when the system says a rationale should be shown for
		// the given string.
		if (Build.VERSION.SDK_INT > 32) {
			if (!shouldShowRequestPermissionRationale("786")) {
				getNotificationPermission();
			}
		}
		AnimationUtils.loadAnimation(BookTaxiAct.this, R.anim.shake);
		// Static handles to this instance for code outside this class; mTag is also added to
		// TaxiUtil.mActivitylist below.
		TaxiUtil.sContext = BookTaxiAct.this;
		mBookAct = BookTaxiAct.this;
		gotopin = getResources().getString(R.string.go_to_pin);
		main =(LinearLayout)findViewById(R.id.container);
		dropppp =(RelativeLayout)findViewById(R.id.dropppp);
		FontHelper.applyFont(BookTaxiAct.this, main,
				"DroidSans.ttf");
		handlerServercall1=new Handler(Looper.getMainLooper());
		mTag = this;
		TaxiUtil.mActivitylist.add(mTag);
		mUtil = new TaxiUtil(BookTaxiAct.this);
		TaxiUtil.current_act ="MyTaxiAct";
		// Finishes UserHomeAct if an instance is still alive, so it does not stay on the back
		// stack beneath this screen.
		if (UserHomeAct.mAct!=null)
			UserHomeAct.mAct.finish();
		menu1 = new MenuSlider(this, menu);
		// The menu built by MenuSlider is kept in menu, which the SlideTxt click later toggles.
		menu =  menu1.slidemenu(BookTaxiAct.this);
		mGpsLocationTracker = new GpsLocationTracker(BookTaxiAct.this);
		// Starts the app's own GPS tracker alongside the fused location client used further down.
		mGpsLocationTracker.getLocation();

		SlideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
		sos_btn = (ImageView) findViewById(R.id.sos_btn);
		sos_lay = (LinearLayout) findViewById(R.id.sos_lay);
		msg_lay = (LinearLayout) findViewById(R.id.msg_lay);
		policecall_lay = (LinearLayout) findViewById(R.id.policecall_lay);
		Title = (TextView) findViewById(R.id.header_titleTxt);
		Title.setText(getResources().getString(R.string.taxiname));
		NotificationLyt = (LinearLayout) findViewById(R.id.rightlay);
		NotificationIcon = (TextView) findViewById(R.id.rightIconTxt);
		NotificationIcon.setBackground(getResources().getDrawable(R.drawable.ic_notifications_none));
		pickuptimeRadioGroup = (RadioGroup) findViewById(R.id.pickuptime_rgb);
		nowRadioBtn = (RadioButton) findViewById(R.id.now_rdo);
		afterRadioBtn = (RadioButton) findViewById(R.id.after_rdo);
		SearchLay = (LinearLayout) findViewById(R.id.searchlay);
		fieldlay = (LinearLayout) findViewById(R.id.fieldlay);
		FavImg = (ImageView) findViewById(R.id.pick_fav);

		PicklocEdt = (TextView) findViewById(R.id.currentlocTxt);
		PicklocEdt.setSelected(true);
		DroplocEdt = (TextView) findViewById(R.id.droplocEdt);
		DroplocEdt.setSelected(true);

		time_txt = (TextView) findViewById(R.id.time_txt);
		PicktimeEdt = (EditText) findViewById(R.id.pickuptimeEdt);
		estimate_fare_Txt = (TextView) findViewById(R.id.estimate_fare_Txt);
		fare_text = (TextView) findViewById(R.id.fare_text);
		confirmTxt = (TextView) findViewById(R.id.confirmTxt);
		replanTxt = (TextView) findViewById(R.id.replanTxt);

		pickup_text = (TextView) findViewById(R.id.pickup_text);
		estimatelay = (LinearLayout) findViewById(R.id.estimatelay);
		cartypelay = (RelativeLayout) findViewById(R.id.cartypelay);
		cartypeTxt = (TextView) findViewById(R.id.cartypeTxt);
		booklay = (LinearLayout) findViewById(R.id.booklay);
		promolayout = (LinearLayout) findViewById(R.id.promolayout);
		confirmlay = (LinearLayout) findViewById(R.id.confirmlay);
		mapframe = (FrameLayout) findViewById(R.id.mapframe);
		estimatelayout = (FrameLayout) findViewById(R.id.estimatelayout);
		img_plus =(ImageView) findViewById(R.id.img_plus);
		img_minus =(ImageView) findViewById(R.id.img_minus);
		gps_arrow =(ImageView) findViewById(R.id.gps_arrow);
		// TYPE_NULL keeps the soft keyboard from opening on the pickup-time field.
		PicktimeEdt.setInputType(InputType.TYPE_NULL);
		// Clears the field first so append shows only mAddress and no text left from before.
		PicklocEdt.setText("");
		PicklocEdt.append(mAddress);
		ModelSpn = (Spinner) findViewById(R.id.carmodelSpn);
		ModelSpn.setVisibility(View.GONE);
		Paymentlay = (LinearLayout) findViewById(R.id.paymentlay);
		Paymentlay.setVisibility(View.GONE);
		fieldlay.setVisibility(View.GONE);
		SearchBtn = (TextView) findViewById(R.id.searchBtn);
		requestlay = (LinearLayout) findViewById(R.id.requestlay);
		requestlay.setVisibility(View.GONE);
		ApproxiTime = (TextView) findViewById(R.id.approxiTime);
		mapcenterIcon = (LinearLayout) findViewById(R.id.mapcenterIcon);
		
		carlayout = (LinearLayout) findViewById(R.id.carlayout);
		lay_model_one =(LinearLayout) findViewById(R.id.lay_model_one);
		lay_model_two =(LinearLayout) findViewById(R.id.lay_model_two);
		lay_model_three =(LinearLayout) findViewById(R.id.lay_model_three);
		lay_model_four =(LinearLayout) findViewById(R.id.lay_model_four);
		lay_model_five =(LinearLayout) findViewById(R.id.lay_model_five);
		id_all =(LinearLayout) findViewById(R.id.id_all);
		id_all2 =(LinearLayout) findViewById(R.id.id_all2);
		txt_model1 =(TextView) findViewById(R.id.txt_model1);
		txt_model2 =(TextView) findViewById(R.id.txt_model2);
		txt_model3 =(TextView) findViewById(R.id.txt_model3);
		txt_model4 =(TextView) findViewById(R.id.txt_model4);
		txt_model5 =(TextView) findViewById(R.id.txt_model5);
		txt_min_car5 =(TextView) findViewById(R.id.txt_min_bike);
		img_dra_bike =(ImageView) findViewById(R.id.img_dra_bike);
		lay_cir_car5 =(LinearLayout) findViewById(R.id.lay_cir_car55);
		txt_dra_car1 =(ImageView) findViewById(R.id.txt_dra_car1);
		txt_dra_car2 =(ImageView) findViewById(R.id.txt_dra_car2);
		txt_dra_car3 =(ImageView) findViewById(R.id.txt_dra_car3);
		txt_dra_car5 =(ImageView) findViewById(R.id.txt_dra_car5);
		lay_cir_car1 =(LinearLayout) findViewById(R.id.lay_cir_car1);
		lay_cir_car2 =(LinearLayout) findViewById(R.id.lay_cir_car2);
		lay_cir_car3 =(LinearLayout) findViewById(R.id.lay_cir_car3);
		lay_cir_car4 =(LinearLayout) findViewById(R.id.lay_cir_car44);
		txt_min_car4 =(TextView) findViewById(R.id.txt_min_car4);
		txt_min_car4 =(TextView) findViewById(R.id.txt_min_bike);
		horizonview =(HorizontalScrollView) findViewById(R.id.horizon_scrl);

		txt_min_car3 =(TextView) findViewById(R.id.txt_min_car3);
		txt_min_car2 =(TextView) findViewById(R.id.txt_min_car2);
		txt_min_car1 =(TextView) findViewById(R.id.txt_min_car1);
		book_now = (TextView) findViewById(R.id.book_now);
		book_later = (TextView) findViewById(R.id.book_later);
		
		now = new Time();
		now.setToNow();

		ed_promocode = (EditText) findViewById(R.id.ed_promocode);
		lay_pick_fav = (LinearLayout) findViewById(R.id.lay_pick_fav);
		availablecars = (TextView) findViewById(R.id.availablecars);
		layout_approxifare = (LinearLayout) findViewById(R.id.layout_approxifare);
		tv_va_approxifare = (TextView) findViewById(R.id.tv_va_approxifare);
		iv_va_approxifare = (ImageView) findViewById(R.id.iv_va_approxifare);
		dotsProgressBar1 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar1);
		// Each progress bar animates three dots; the tab handlers show one bar and hide the other
		// three.
		dotsProgressBar1.setDotsCount(3);
		dotsProgressBar2 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar2);
		dotsProgressBar2.setDotsCount(3);
		dotsProgressBar3 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar3);
		dotsProgressBar3.setDotsCount(3);
		dotsProgressBar4 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar4);
		dotsProgressBar4.setDotsCount(3);

		txt_model5.setText(" OutStation");
		txt_model4.setText("Bike");

	// If neither fine nor coarse location permission is granted, Initialize returns here, and none
	// of the later setup (dialogs, map, listeners, searches, geocoding) runs.
	if (servicesConnected()) {
		buildGoogleApiClient();
		if (ActivityCompat.checkSelfPermission(BookTaxiAct.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BookTaxiAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// getLastLocation returns null when no fix is cached; only a real fix is stored, as
		// strings under "PLAT" and "PLNG".
		mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			P_latitude = mLastLocation.getLatitude();
			P_longitude = mLastLocation.getLongitude();
			SessionSave.saveSession("PLAT", "" + P_latitude, BookTaxiAct.this);
			SessionSave.saveSession("PLNG", "" + P_longitude, BookTaxiAct.this);
		}
	}
		try {

			// Extras may carry "alert_message", which is shown once in an alert; the whole block
			// is guarded so a bad extra cannot stop setup.
			Bundle b = getIntent().getExtras();
			alert_bundle =b;
			if (b!= null) {

				alert_msg = b.getString("alert_message");
				car_selected = "1";

			}
			System.err.println("booktaxi alert_msg"+alert_msg);

			 // A null or empty message shows no alert.
			 if (alert_msg != null && alert_msg.length() != 0)
				 alert_view(BookTaxiAct.this, getResources().getString(R.string.message),
						"" + alert_msg, getResources().getString(R.string.ok), "");


			} catch (Exception e) {
			e.printStackTrace();
			}
		/** create a progressbar dialog */
		View v = View.inflate(this, R.layout.progress_bar, null);
		// Progress dialog that cannot be dismissed with back.
		mDialog = new Dialog(this,R.style.NewDialog);
		mDialog.setContentView(v);
		mDialog.setCancelable(false);

		// A non-empty stored "PLAT" overrides the fused values above; for example, a stored "12.9"
		// replaces any fresher fix, and "PLNG" is read on the assumption that it was saved with
		// "PLAT".
		if (!SessionSave.getSession("PLAT", BookTaxiAct.this).equals("")){
			P_latitude=Double.parseDouble(SessionSave.getSession("PLAT", BookTaxiAct.this));
			P_longitude=Double.parseDouble(SessionSave.getSession("PLNG", BookTaxiAct.this));

		}
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			// An empty "trip_id" means no active trip, so the passenger update service is stopped;
			// with a trip it is started only when not already running, which avoids a second
			// start.
			if (SessionSave.getSession("trip_id", BookTaxiAct.this).equals("")) {
				stopService(new Intent(BookTaxiAct.this,
						GetPassengerUpdate.class));
			} else {
				if (!CheckServiceOn.isMyServiceRunning(
						GetPassengerUpdate.class, BookTaxiAct.this)) {
					Intent mInt = new Intent(BookTaxiAct.this,
							GetPassengerUpdate.class);
					startService(mInt);
				}

			}

		// c is captured once; the book_now handler later reads SECOND from this same instance,
		// while it takes hour and minute from a fresh Calendar.
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		sec = c.get(Calendar.SECOND);
		// Calendar.MONTH is zero-based, so one is added here; for example, March gives 2 and is
		// passed as 3.
		updateTimer(
				c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
				pDay,
				(pMonth + 1),
				pYear,c.get(Calendar.SECOND));
		/** create a dialog for favourite places */
		View test = View.inflate(this, R.layout.fav_list, null);
		// Favourite-place dialog; its row listeners are bound each time lay_pick_fav opens it.
		r_mDialog = new Dialog(this,R.style.dialogwinddow);
		r_mDialog.setContentView(test);
		r_mDialog.setCancelable(true);

		FontHelper.applyFont(BookTaxiAct.this, r_mDialog.findViewById(R.id.favroot),
				"DroidSans.ttf");
		/** create a dialog for fare details */
		View v1 = View.inflate(this, R.layout.taxi_fare_details, null);
		// Fare-detail dialog; its text fields are looked up once here and reused.
		fare_dialog = new Dialog(this,R.style.dialogwinddow);
		fare_dialog.setContentView(v1);
		fare_dialog.setCancelable(true);

		FontHelper.applyFont(BookTaxiAct.this, fare_dialog.findViewById(R.id.fare_id),
				"DroidSans.ttf");
		fare_abovedetails = (TextView) fare_dialog.findViewById(R.id.fare_abovedetails);
		fare_belowdetails = (TextView) fare_dialog.findViewById(R.id.fare_belowdetails);
		fare_basefare = (TextView) fare_dialog.findViewById(R.id.fare_basefare);
		fare_minimum_ppl = (TextView) fare_dialog.findViewById(R.id.fare_minimum_ppl);
		fare_minimum = (TextView) fare_dialog.findViewById(R.id.fare_minimum);
		fare_eta = (TextView) fare_dialog.findViewById(R.id.fare_eta);
		pickuptimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						// Now re-runs updateTimer with the stored time fields; After calls
						// showDialog(1111), which asks the activity's managed-dialog mechanism for
						// that id.
						if(nowRadioBtn.isChecked()==true)
						{
							updateTimer(hour, minute, pDay, pMonth, pYear, sec);
							
						}
						if(afterRadioBtn.isChecked()==true)
						{
						
							showDialog(1111);
						}
					}
				});
		
		ed_promocode.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch normally once focus in touch
				// mode is allowed.
				ed_promocode.setFocusableInTouchMode(true);
				return false;
			}
		});
		sos_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no first SOS contact stored, the SOS screen opens and this activity
				// finishes; otherwise each tap toggles sos_lay, using click_val as a 0/1 state.
				if(sos_contact_no1.equalsIgnoreCase("")) {
				Intent s = new Intent(BookTaxiAct.this, SOS_ACT.class);
				startActivity(s);
                finish();
				} else {
					if(click_val==0) {
						click_val = 1;
						sos_lay.setVisibility(View.VISIBLE);
					}
					else if(click_val==1) {
						click_val = 0;
						sos_lay.setVisibility(View.GONE);
					}
					System.out.println("click_val>>>>>"+click_val);
				}
			}
		});


		msg_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same text to every non-empty contact among the three; each sent-status
				// PendingIntent would open MainActivity, and every one uses request code 0.
				if(!sos_contact_no1.equalsIgnoreCase("")) {

					String phoneNo = sos_contact_no1;
					String sms = "I am in trouble";
					Intent chatStarater = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingChatStarter = PendingIntent.getActivity(getApplicationContext(), 0, chatStarater, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(phoneNo, null, sms, pendingChatStarter, null);

				}
				if(!sos_contact_no2.equalsIgnoreCase("")) {
					String phoneNo = sos_contact_no2;
					String sms = "I am in trouble";
					Intent chatStarater1 = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingChatStarter1 = PendingIntent.getActivity(getApplicationContext(), 0, chatStarater1, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager1 = SmsManager.getDefault();
					smsManager1.sendTextMessage(phoneNo, null, sms, pendingChatStarter1, null);
				}
				if(!sos_contact_no3.equalsIgnoreCase("")) {
					String phoneNo1 = sos_contact_no3;
					String sms1 = "I am in trouble";
					Intent chatStarater2 = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingChatStarter2 = PendingIntent.getActivity(getApplicationContext(), 0, chatStarater2, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager2 = SmsManager.getDefault();
					smsManager2.sendTextMessage(phoneNo1, null, sms1, pendingChatStarter2, null);

				}

				}
		});
		policecall_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer with the number in the URI; the user must
				// press call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:100"));
				startActivity(intent);
			}
		});
			estimate_fare_Txt.setVisibility(View.VISIBLE);
			estimate_fare_Txt.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Fare estimation is delegated entirely to calculateFareDis.
				calculateFareDis();
			}
		});
		confirmTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm reuses the book_now path so both buttons produce the same request.
				book_now.performClick();
			}
		});
		replanTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the map and booking controls and hides the estimate, confirm and
				// car-type panels, undoing the estimate view.
				booklay.setVisibility(View.VISIBLE);
				promolayout.setVisibility(View.VISIBLE);
				id_all.setVisibility(View.VISIBLE);
				mapframe.setVisibility(View.VISIBLE);
				img_plus.setVisibility(View.VISIBLE);
				img_minus.setVisibility(View.VISIBLE);
				gps_arrow.setVisibility(View.VISIBLE);
				availablecars.setVisibility(View.VISIBLE);
				estimatelay.setVisibility(View.VISIBLE);
				estimatelayout.setVisibility(View.GONE);
				confirmlay.setVisibility(View.GONE);
				cartypelay.setVisibility(View.GONE);
			}
		});

		book_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When offline, no request is built and isConnect2 is called with false.
				if(isOnline()) {
					try {
						z = 1;
						final Calendar instance = Calendar.getInstance();
						// Hour and minute are fresh while sec comes from the Calendar captured at
						// setup; the date fields are passed as stored.
						hour = instance.get(Calendar.HOUR_OF_DAY);
						minute = instance.get(Calendar.MINUTE);
						sec = c.get(Calendar.SECOND);
						BookTaxiAct.this.updateTimer(hour, minute, pDay, pMonth, pYear, sec);
						// The pickup address is taken from TaxiUtil.pAddress and not from the text
						// field; the field text is only checked for emptiness below.
						P_Address = TaxiUtil.pAddress;

						// A non-empty driver list allows a direct booking; an empty one leads to
						// the no-driver request branch.
						if (TaxiUtil.mDriverdata.size() != 0) {
							if (PicklocEdt.getText().toString().trim().length() == 0) {
								alert_view(BookTaxiAct.this, getResources().getString(R.string.message), getResources().getString(R.string.select_the_pickup_location), getResources().getString(R.string.ok), "");
							} else {

								// Addresses are URI-encoded; request_type "1" and now_after "0"
								// mark an immediate request, and notes come from the session.
								JSONObject mSett_Obj = new JSONObject();
								mSett_Obj.put("latitude", P_latitude);
								mSett_Obj.put("longitude", P_longitude);
								mSett_Obj.put("pickupplace", Uri.encode(P_Address));
								mSett_Obj.put("dropplace", Uri.encode(D_Address));
								mSett_Obj.put("drop_latitude", D_latitude);
								mSett_Obj.put("drop_longitude", D_longitude);
								mSett_Obj.put("pickup_time", PickupTime);
								mSett_Obj.put("motor_model", carModel);
								mSett_Obj.put("cityname", "");
								mSett_Obj.put("distance_away", E_time);
								mSett_Obj.put("sub_logid", "");
								mSett_Obj.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
								mSett_Obj.put("request_type", "1");
								mSett_Obj.put("promo_code", ed_promocode.getText().toString());
								mSett_Obj.put("now_after", "0");
								mSett_Obj.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
									mSett_Obj.put("passenger_app_version", APP_VERSION);
								// Saves the request type under "SearchUrl" before the SearchTaxi
								// request starts.
								SessionSave.saveSession("SearchUrl", "type=savebooking", BookTaxiAct.this);
								Booking_type = "now";
								// No booking starts while the pickup field still shows the
								// fetching-address placeholder.
								if(!PicklocEdt.getText().toString().equalsIgnoreCase("" + getResources().getString(R.string.fetching_address)))
									new SearchTaxi("type=savebooking", mSett_Obj);

							}
						} else {

							// Trace: with no drivers, the first tap schedules the 60-second reset,
							// shows the wait alert, calls Booking_NoDriver_data and clears
							// isClick; a tap within that minute only shows the already-raised
							// alert.
							if (isClick) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										isClick = true;
									}
								}, 60000);

							}
							if (isClick) {
								alert_view(BookTaxiAct.this, getResources().getString(R.string.taxiname), "We are helping you to provide taxi" + " and please wait few minutes", getResources().getString(R.string.ok), "");
								Booking_NoDriver_data();
								isClick = false;
							} else {
								alert_view(BookTaxiAct.this, getResources().getString(R.string.taxiname), "Your Request is Already Raised, Please wait!!", getResources().getString(R.string.ok), "");

							}
					 
						}
						// Both paths leave the buttons clickable; only the background colour tells
						// success from an exception.
						book_now.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
						book_now.setClickable(true);
						book_later.setClickable(true);
					}catch (Exception e){
						book_now.setBackgroundColor(getResources().getColor(R.color.booknow_bg));
						book_now.setClickable(true);
						book_later.setClickable(true);
					}



				}else{
					MainActivity.isConnect2(BookTaxiAct.this,false);
				}
				

			}
		});
		book_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionSave.getSession("city_name",BookTaxiAct.this).trim();
					// Book later does not book; it opens OfferMainListActivity with a push-up
					// transition.
					Intent in = new Intent(BookTaxiAct.this,OfferMainListActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				
			}
		});

		// Shared image options: loads wait 1000 ms, results are cached in memory and on disk, and
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		
		
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(
				BookTaxiAct.this).defaultDisplayImageOptions(options).build();
		// Initializes the process-wide ImageLoader singleton with these options as the defaults.
		ImageLoader.getInstance().init(imageLoaderConfig);
		SlideTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();

			}
		});




			// Model setup runs before the first driver search, which works with the first model.
			setcarModel();
			firsttaxisearch();

lay_model_three.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Third tab: it takes the model id at index 2 of "model_details", highlights its own
		// circle and shows only txt_min_car3.
		car_selected = "3";
		carname = "BIKE";
		try {
			availablecars.setText("");
			map.clear();
			handlerServercall1.removeCallbacks(runnableServercall1);
			// With fewer than three stored models, getJSONObject throws and the empty catch ends
			// the handler after the map and text are already cleared.
			JSONArray my_model_details = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this));
			carModel = my_model_details.getJSONObject(2).getString("model_id");
			selectModel = "3";
			SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
			txt_min_car1.setVisibility(View.GONE);
			txt_min_car2.setVisibility(View.GONE);
			txt_min_car3.setVisibility(View.VISIBLE);
			txt_min_car4.setVisibility(View.GONE);
			// Tabs are disabled while a search runs; this handler re-enables them only in its
			// offline branch.
			lay_model_one.setClickable(false);
			lay_model_two.setClickable(false);
			lay_model_three.setClickable(false);
			lay_model_four.setClickable(false);
			lay_cir_car1.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car2.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car3.setBackgroundResource(R.drawable.circlular_focus);
			lay_cir_car4.setBackgroundResource(R.drawable.circlular_unfocus);
			txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
			img_dra_bike.setImageResource(R.drawable.bike_focus);
			txt_dra_car5.setImageResource(R.drawable.car3_unfocus);
			txt_dra_car3.setImageResource(R.drawable.bike_focus);
			JSONObject mSett_Obj = new JSONObject();
			mSett_Obj.put("latitude", P_latitude);
			mSett_Obj.put("longitude", P_longitude);
			mSett_Obj.put("motor_model", carModel);
			mSett_Obj.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
			mSett_Obj.put("city_name", SessionSave.getSession("city_name", BookTaxiAct.this));
			// A zero coordinate skips the request, so no search starts before a pickup fix exists.
			if (P_latitude != 0 && P_longitude != 0) {
				// Records the coordinates used for this server search under the LastServer keys.
				SessionSave.saveSession("LastServer_latitude", ""
						+ P_latitude, BookTaxiAct.this);
				SessionSave.saveSession("LastServer_longitude", ""
						+ P_longitude, BookTaxiAct.this);
				if (TaxiUtil.isOnline(BookTaxiAct.this)) {
					dotsProgressBar3.setVisibility(View.VISIBLE);
					dotsProgressBar1.setVisibility(View.GONE);
					dotsProgressBar2.setVisibility(View.GONE);
					dotsProgressBar4.setVisibility(View.GONE);
					new GetNearTaxi("type=nearestdriver_list", mSett_Obj);
				} else {
					lay_model_one.setClickable(true);
					lay_model_two.setClickable(true);
					lay_model_three.setClickable(true);
					lay_model_four.setClickable(true);
					alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
				}
			}
		} catch (Exception e) {
		}
	}
});

lay_model_one.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// First tab: it does not read "model_details" but resets the tab state and calls
		// firsttaxisearch for the default model.
		car_selected = "1";
		Sel_Car_id = 0;
		carname = "AUTO";
		handlerServercall1.removeCallbacks(runnableServercall1);
		z = 1;
		txt_min_car1.setVisibility(View.GONE);
		txt_min_car2.setVisibility(View.GONE);
		txt_min_car3.setVisibility(View.GONE);
		txt_min_car4.setVisibility(View.GONE);
		availablecars.setText("");
		dotsProgressBar1.setVisibility(View.VISIBLE);
		dotsProgressBar2.setVisibility(View.GONE);
		dotsProgressBar3.setVisibility(View.GONE);
		dotsProgressBar4.setVisibility(View.GONE);
		lay_model_one.setClickable(false);
		lay_model_two.setClickable(false);
		lay_model_three.setClickable(false);
		lay_model_four.setClickable(false);
		lay_model_five.setClickable(false);
		map.clear();
		firsttaxisearch();

	}
});

lay_model_two.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Second tab: it reads the model id at index 1; the progress bar is shown before the
		// online check, and the offline branch re-enables every tab including the fifth.
		car_selected = "2";
		Sel_Car_id = 1;
		carname = "CAB";
		handlerServercall1.removeCallbacks(runnableServercall1);
		try {
			availablecars.setText("");
			map.clear();
			txt_min_car1.setVisibility(View.GONE);
			txt_min_car2.setVisibility(View.GONE);
			txt_min_car3.setVisibility(View.GONE);
			txt_min_car4.setVisibility(View.GONE);
			lay_model_one.setClickable(false);
			lay_model_two.setClickable(false);
			lay_model_three.setClickable(false);
			lay_model_four.setClickable(false);
			lay_model_five.setClickable(false);
			JSONArray my_model_details = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this));
			carModel = my_model_details.getJSONObject(1).getString("model_id");
			selectModel = "2";
			SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
			lay_cir_car1.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car2.setBackgroundResource(R.drawable.circlular_focus);
			lay_cir_car3.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car4.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car5.setBackgroundResource(R.drawable.circlular_unfocus);
			txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
			txt_dra_car2.setImageResource(R.drawable.car22_focus);
			txt_dra_car5.setImageResource(R.drawable.car3_unfocus);
			txt_dra_car3.setImageResource(R.drawable.bike_unfocus);
			img_dra_bike.setImageResource(R.drawable.bike_unfocus);
			JSONObject mSett_Obj = new JSONObject();
			mSett_Obj.put("latitude", P_latitude);
			mSett_Obj.put("longitude", P_longitude);
			mSett_Obj.put("motor_model", carModel);
			mSett_Obj.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
			mSett_Obj.put("city_name", SessionSave.getSession("city_name", BookTaxiAct.this));
			if (P_latitude != 0 && P_longitude != 0) {
				SessionSave.saveSession("LastServer_latitude", ""
						+ P_latitude, BookTaxiAct.this);
				SessionSave.saveSession("LastServer_longitude", ""
						+ P_longitude, BookTaxiAct.this);
				dotsProgressBar2.setVisibility(View.VISIBLE);
				dotsProgressBar1.setVisibility(View.GONE);
				dotsProgressBar4.setVisibility(View.GONE);
				dotsProgressBar3.setVisibility(View.GONE);
				if (TaxiUtil.isOnline(BookTaxiAct.this)) {
					new GetNearTaxi("type=nearestdriver_list", mSett_Obj);
				} else {
					lay_model_one.setClickable(true);
					lay_model_two.setClickable(true);
					lay_model_three.setClickable(true);
					lay_model_four.setClickable(true);
					lay_model_five.setClickable(true);
					alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
				}
			}
		} catch (Exception e) {
		}


	}
});
lay_model_five.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Fifth tab: it only moves the highlight and opens NewTripActivity with the current city
		// name; it leaves carModel, the map and the refresh handler untouched.
		lay_cir_car1.setBackgroundResource(R.drawable.circlular_unfocus);
		lay_cir_car2.setBackgroundResource(R.drawable.circlular_unfocus);
		lay_cir_car3.setBackgroundResource(R.drawable.circlular_unfocus);
		lay_cir_car4.setBackgroundResource(R.drawable.circlular_unfocus);
		lay_cir_car5.setBackgroundResource(R.drawable.circlular_focus);
		txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
		txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
		txt_dra_car5.setImageResource(R.drawable.car3_focus);
		txt_dra_car3.setImageResource(R.drawable.bike_unfocus);
		img_dra_bike.setImageResource(R.drawable.bike_unfocus);
		Intent a = new Intent(BookTaxiAct.this, NewTripActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("currnt_city_name", current_city_name);
		a.putExtras(bundle);
		startActivity(a);


	}
});
lay_model_four.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Fourth tab: it reads the model id at index 3 and highlights lay_cir_car4, with the same
		// clear, disable and search steps as the third tab.
		try {
			availablecars.setText("");
			map.clear();
			handlerServercall1.removeCallbacks(runnableServercall1);
			JSONArray my_model_details = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this));
			carModel = my_model_details.getJSONObject(3).getString("model_id");
			carname = "Bike";
			selectModel = "4";
			SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
			txt_min_car1.setVisibility(View.GONE);
			txt_min_car2.setVisibility(View.GONE);
			txt_min_car3.setVisibility(View.GONE);
			txt_min_car4.setVisibility(View.GONE);
			lay_model_one.setClickable(false);
			lay_model_two.setClickable(false);
			lay_model_three.setClickable(false);
			lay_model_four.setClickable(false);
			lay_cir_car3.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car1.setBackgroundResource(R.drawable.circlular_unfocus);
			lay_cir_car4.setBackgroundResource(R.drawable.circlular_focus);
			lay_cir_car2.setBackgroundResource(R.drawable.circlular_unfocus);
			txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
			img_dra_bike.setImageResource(R.drawable.bike_focus);
			txt_dra_car5.setImageResource(R.drawable.car3_unfocus);
			txt_dra_car3.setImageResource(R.drawable.bike_unfocus);
			JSONObject mSett_Obj = new JSONObject();
			mSett_Obj.put("latitude", P_latitude);
			mSett_Obj.put("longitude", P_longitude);
			mSett_Obj.put("motor_model", carModel);
			mSett_Obj.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
			mSett_Obj.put("city_name", SessionSave.getSession("city_name", BookTaxiAct.this));
			if (P_latitude != 0 && P_longitude != 0) {
				SessionSave.saveSession("LastServer_latitude", ""
						+ P_latitude, BookTaxiAct.this);
				SessionSave.saveSession("LastServer_longitude", ""
						+ P_longitude, BookTaxiAct.this);
				if (TaxiUtil.isOnline(BookTaxiAct.this)) {
					dotsProgressBar4.setVisibility(View.VISIBLE);
					dotsProgressBar3.setVisibility(View.GONE);
					dotsProgressBar1.setVisibility(View.GONE);
					dotsProgressBar2.setVisibility(View.GONE);
					new GetNearTaxi("type=nearestdriver_list", mSett_Obj);
				} else {
					lay_model_one.setClickable(true);
					lay_model_two.setClickable(true);
					lay_model_three.setClickable(true);
					lay_model_four.setClickable(true);
					alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
				}
			}
		} catch (Exception e) {
		}
	}
});

		PicklocEdt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// landmark is "yes" for the pickup search and "no" for the drop search.
				P_clicked = true;
				D_clicked = false;
				landmark="yes";
				SearchLocationPopup();
			}
		});
		
		DroplocEdt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				P_clicked = false;
				D_clicked = true;
				landmark="no";
				SearchLocationPopup();
			}
		});
		lay_pick_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on every open, which replaces those from the last time,
				// so each row runs one action per tap.
				r_mDialog.show();
				lay_fav_res1 = ((LinearLayout) r_mDialog.findViewById(R.id.lay_fav_res1));
				lay_fav_res2 = ((LinearLayout) r_mDialog.findViewById(R.id.lay_fav_res2));
				lay_fav_res3 = ((LinearLayout) r_mDialog.findViewById(R.id.lay_fav_res3));
				lay_fav_res4 = ((LinearLayout) r_mDialog.findViewById(R.id.lay_fav_res4));
				other_details = ((LinearLayout) r_mDialog.findViewById(R.id.other_details));
				et_others = ((EditText) r_mDialog.findViewById(R.id.et_others));
				ok_others =((TextView) r_mDialog.findViewById(R.id.ok_others));
				lay_fav_res1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Rows one to three save a fixed place type ("1" to "3") through set_fav
						// and close the dialog.
						fav_place_type = "1";
						set_fav();
						r_mDialog.dismiss();
					}
				});
				lay_fav_res2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fav_place_type = "2";
						set_fav();
						r_mDialog.dismiss();
					}
				});
				lay_fav_res3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fav_place_type = "3";
						set_fav();
						r_mDialog.dismiss();
					}
				});
				lay_fav_res4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The fourth row reveals a free-text field, and its OK button uses the
						// typed text as the place type.
						other_details.setVisibility(View.VISIBLE);
ok_others.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {

		try {
			// Empty text shows an alert and saves nothing; in both cases the dialog is dismissed
			// below.
			if (!et_others.getText().toString().equals("")) {
				fav_place_type = et_others.getText().toString();
				other_details.setVisibility(View.GONE);
				et_others.setText("");
				// The text-field value is overwritten at once by TaxiUtil.pAddress, so the saved
				// pickup place is the utility's address.
				P_Address = PicklocEdt.getText().toString();
				P_Address = TaxiUtil.pAddress;
				if (P_Address.equals("")) {
					alert_view(BookTaxiAct.this, ""
							+ getResources().getString(
							R.string.message), ""
							+ getResources()
							.getString(
									R.string.enter_the_pickup_location),
							""
									+ getResources()
									.getString(
											R.string.ok),
							"");
				} else {
					// Sends the pickup and drop places with their coordinates; key names such as
					// "p_fav_longtitute" are sent as written.
					JSONObject mSett_Obj = new JSONObject();
					mSett_Obj.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
					mSett_Obj.put("p_favourite_place", P_Address);
					mSett_Obj.put("p_fav_latitude", P_latitude);
					mSett_Obj.put("p_fav_longtitute", P_longitude);
					mSett_Obj.put("d_favourite_place", D_Address);
					mSett_Obj.put("d_fav_latitude", D_latitude);
					mSett_Obj.put("d_fav_longtitute", D_longitude);
					mSett_Obj.put("fav_comments", "");
					mSett_Obj.put("notes", "");
					mSett_Obj.put("p_fav_locationtype", fav_place_type);
					new addFavourite("type=add_favourite", mSett_Obj);
				}


			} else {
				alert_view(BookTaxiAct.this, ""
						+ getResources().getString(
						R.string.message), ""
						+ getResources()
						.getString(
								R.string.enter_other_details),
						""
								+ getResources()
								.getString(
										R.string.ok),
						"");

			}
			r_mDialog.dismiss();
		}catch (Exception e){

			e.printStackTrace();
		}

	}
});

					}
				});
			}
		});
		NotificationLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the notification list with category "1".
				Intent i = new Intent(BookTaxiAct.this, NotificationListActivity.class);
				i.putExtra("cat_id", "1");
				startActivity(i);
			}
		});
		// getFromLocation runs synchronously on this thread; when it throws (for example with no
		// network), the catch falls back to setfetch_address and requestingLocationConvert.
		Geocoder gcD = new Geocoder(mTag,
				Locale.getDefault());

		try {
			List<Address> addressesD = gcD.getFromLocation(P_latitude,
					P_longitude, 3);
			// Up to three results are requested but only the first is used: its sub-admin area is
			// preferred, and the locality is used when that is null or empty.
			if (addressesD.size() > 0) {

				if (addressesD.get(0).getSubAdminArea() == null || addressesD.get(0).getSubAdminArea().equals("")){
					// If getLocality is also null, "" + null stores the literal text "null" in the
					// session.
					SessionSave.saveSession("city_name", ""+addressesD.get(0)
							.getLocality(), BookTaxiAct.this);
					current_city_name =addressesD.get(0).getLocality();
					SessionSave.saveSession("current_city_name", ""+addressesD.get(0)
							.getLocality(), BookTaxiAct.this);


				}else{
					SessionSave.saveSession("city_name", ""+addressesD.get(0)
							.getSubAdminArea(), BookTaxiAct.this);
					SessionSave.saveSession("current_city_name", ""+addressesD.get(0)
							.getSubAdminArea(), BookTaxiAct.this);
					current_city_name =addressesD.get(0).getSubAdminArea();
				}


			}
		} catch (Exception e) {
			e.printStackTrace();
			setfetch_address();

			requestingLocationConvert();
		}

			try {
				// Still "" when geocoding fails, so getData runs with an empty city unless
				// getLocality returned null.
				if(current_city_name!=null){
					Log.d("act","inside city save");
					SessionSave.saveSession("current_city_name", current_city_name, BookTaxiAct.this);
					getData();

				}

			}
			catch (Exception e) {
				e.printStackTrace();
				Log.d("BookTaxiAct", "" + e);
			}
		// Fires onFinish once, about 5000 ms later on the main thread; the 1000 ms ticks do
		// nothing.
		CountDownTimer country_Time = new CountDownTimer(5000, 1000) {
			@Override
			public void onFinish() {

				Calendar calendar = Calendar.getInstance();

				Log.d("act", "Current time => " + calendar.getTime());

				// The date is formatted in the default locale, for example 05-Mar-2024, and
				// compared as text with the stored "current_date".
				SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
				String dateString = formatter.format(calendar.getTime());
				Log.d("act", "Current time => " + dateString);

				String current_date = dateString;

					// A stored "1" shows the toast once and is then set to "0", so later launches
					// skip it.
					String special_user_status = SessionSave.getSession("User Frist Time",BookTaxiAct.this);
					if(special_user_status.equalsIgnoreCase("1")) {
						SessionSave.saveSession("User Frist Time","0", BookTaxiAct.this);
						Toast.makeText(BookTaxiAct.this, "Now, You are pay ride payment with paytm!!",Toast.LENGTH_LONG).show();

					}
				// refresh the daily counts once per calendar day
				if (!SessionSave.getSession("current_date", BookTaxiAct.this).equals(current_date)){
					Log.d("act","inside city save");
					SessionSave.saveSession("current_date",current_date,BookTaxiAct.this);
					getCountData();
				}

			}

			@Override

			public void onTick(long millisUntilFinished) {
			}

		};

		// Without start the timer never fires, and the daily check and first-time toast never run.
		country_Time.start();




	}


}
