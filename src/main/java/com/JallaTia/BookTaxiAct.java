/*
 * A booking screen activity built on MainActivity that also listens for map camera changes, map
 * clicks, view clicks and Google API client connection events. Most of its state (the map, the
 * booking layouts, the chosen car model, the pickup coordinates) lives in static fields, so values
 * persist per class rather than per instance. setLayout prepares state before returning the layout
 * resource: it applies the locale, reads a saved payment value and up to three SOS numbers from
 * private preferences, cuts each number to its last ten characters, and starts the payment task.
 * Date and time picker listeners feed the stored pickup date and time into updateDate and
 * updateTimer, and a broadcast receiver writes incoming coordinates into the static pickup
 * latitude and longitude.
 */
package com.JallaTia;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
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
import android.widget.TimePicker;
import com.JallaTia.util.AppController;
import com.JallaTia.data.MapWrapperLayout;
import com.JallaTia.data.MenuSlider;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.GpsLocationTracker;
import com.JallaTia.util.DotsProgressBarSearch;
import com.JallaTia.util.TaxiUtil;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONObject;
import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.JallaTia.meri_offer.activities.OfferMainListActivity;
import com.JallaTia.service.GetPassengerUpdate;
import com.JallaTia.util.CheckServiceOn;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import android.content.IntentFilter;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.Address_s;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.text.ParseException;
import java.util.Date;
import org.json.JSONException;
import android.graphics.PointF;
import android.view.KeyEvent;
import com.JallaTia.util.NetworkStatus;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import java.util.concurrent.ExecutionException;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.Gravity;
import com.JallaTia.util.FindDistance;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import java.util.Arrays;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.JallaTia.bean.AvailableRides;
import com.JallaTia.util.Utility;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import android.app.ProgressDialog;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import android.view.ViewGroup;
import com.JallaTia.data.DriverData;
import com.JallaTia.route.Route;
import com.JallaTia.service.APIService_HTTP_JSON;
import com.JallaTia.service.APIService_Volley_JSON_No_Progress;

public class BookTaxiAct extends MainActivity implements
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {


    public static String gotopin = "";
    private static TextView SearchBtn;
    paserdata autoPaserdata;
    private static GoogleMap map;
    private static FrameLayout mapframe;
    /**
     * Car model and selection both start at "1", with the display name "AUTO", until changed
     * elsewhere in the class.
     */
    private static String carModel = "1";
    private static String car_selected = "1";
    private static RelativeLayout cartypelay;
    private static String carname = "AUTO";
    private static LinearLayout booklay;
    private static double E_time;

    private SlidingMenu menu;
    private MenuSlider menu1;
    private CameraPosition mPrePosition;
    private static TextView replanTxt;
    private LinearLayout mapcenterIcon;
    private LinearLayout fieldlay;
    private static LinearLayout requestlay;
    private static LinearLayout promolayout;
    private TextView NotificationIcon;
    private Spinner ModelSpn;
    private static LinearLayout id_all;
    private static LinearLayout id_all2;

    private LinearLayout Paymentlay;
    private TextView Title;
    private ImageView FavImg;
    private LinearLayout SearchLay;
    private LinearLayout NotificationLyt;
    private static LinearLayout estimatelay;

    private static TextView fare_text;
    private static TextView pickup_text;
    private static FrameLayout estimatelayout;


    private static LinearLayout confirmlay;
    private static TextView confirmTxt;
    private static TextView availablecars;
    public static Activity mBookAct;
    private static TextView ApproxiTime;
    public static TextView time_txt;


    private Time now;
    private TaxiUtil mUtil;
    float bearing;
    float animateBearing;
    public static TextView DroplocEdt;
    public static TextView PicklocEdt;
    final int PERMISSION_REQUEST_CODE = 786;


    private int hour;
    private int minute;
    private int month;
    private EditText PicktimeEdt;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int sec;
    private int time;
    private static final int DATE_DIALOG_ID = 2222;
    private static final int TIME_DIALOG_ID = 1111;
    private int pYear;
    private int pMonth;
    private int pDay;


    private RadioGroup pickuptimeRadioGroup;
    private RadioButton nowRadioBtn;
    private RadioButton afterRadioBtn;
    private String minutes_fare;
    private String estimate_time;
    String landmark;
    private String alert_msg;

    /**
     * Written by the broadcast receiver below together with P_latitude; as static fields they
     * start at 0.0 and hold the last received values for every instance.
     */
    public static double P_longitude;
    private double D_longitude;
    public static double P_latitude;
    private double D_latitude;
    private static boolean editfocus;
    private Location mLastLocation;

    private MapWrapperLayout mapWrapperLayout;


    public static BookTaxiAct mTag;

    Button _butOk;
    Button butConfirmTime;
    DatePicker _datePicker;
    TimePicker _timePicker;
    Dialog _dialog;

    JsonObjectRequest jor = null;
    JSONArray predictions = null;
    String jsonurl = "";
    private Bundle alert_bundle = new Bundle();
    Dialog mDialog;
    private Dialog dt_mDialog;

    int _hour = 0;
    int _min = 0;
    int _date = 0;
    int _month = 0;
    int _year = 0;
    String _ampm = "AM";
    int click_val = 0;
    private DisplayImageOptions options;

    public static boolean P_clicked;
    public static boolean D_clicked;
    private static final int ESTIMATE_CODE = 1001;
    private LinearLayout SlideTxt;

    // Stores the date chosen in the date picker and refreshes the shown date.
    private final DatePickerDialog.OnDateSetListener DateSetListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            // DatePicker months are zero-based, so the stored month is one-based: picking March
            // gives monthOfYear 2 and mMonth 3, and updateTimer later receives this one-based
            // value.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            updateDate();
        }
    };

    // Refreshes the pickup timer with the stored hour, minute and date.
    private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
            // The Calendar is built only to read the current second; the hour and minute are the
            // ones picked, and the date comes from the fields that DateSetListner last stored.
            Calendar calendar = Calendar.getInstance();
            updateTimer(hourOfDay, minuteOfHour, mDay, mMonth, mYear, calendar.get(Calendar.SECOND));
            Apicall_Book_After("", "");
        }
    };

    // The BroadcastReceiver used to listen from broadcasts from the service.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast with no extras leaves the previous pickup coordinates as they were; when
            // extras exist but a key is missing, Bundle.getDouble yields 0.0 for it.
            if (extras != null) {
                P_latitude = extras.getDouble("lati");
                P_longitude = extras.getDouble("longi");
            }
        }
    };

    /**
     * The desired interval for location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Same five-second interval as UPDATE_INTERVAL_IN_MILLISECONDS, expressed in seconds.
     */
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    /**
     * The fastest rate for active location updates.
     */
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            BookTaxiAct.MILLISECONDS_PER_SECOND / BookTaxiAct.FAST_CEILING_IN_SECONDS;
    /**
     * Both this and FAST_CEILING_IN_SECONDS are compile-time constants, so
     * FAST_INTERVAL_CEILING_IN_MILLISECONDS can use them before they are declared: 1000 / 1 folds
     * to 1000 ms instead of reading an uninitialised 0.
     */
    public static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int FAST_CEILING_IN_SECONDS = 1;
    private GoogleApiClient mGoogleApiClient;
    public static Marker m;
    private GpsLocationTracker mGpsLocationTracker;
    private static Marker dropmap;
    public static RelativeLayout dropLocationLay;
    public static LinearLayout carlayout;
    public static LinearLayout main;
    public static DotsProgressBarSearch dotsProgressBar1, dotsProgressBar2, dotsProgressBar3, dotsProgressBar4, dotsProgressBar5;
    static int availablecarcount;
    static TextView txt_min_car1, txt_min_car2,
            txt_min_car3, txt_min_car4, txt_min_car5;
    private TextView estimate_fare_Txt;
    private static ImageView gps_arrow;
    TextView cartypeTxt;
    private static ImageView img_minus;
    private static ImageView img_plus;
    public static int z;
    public String metric;

    /**
     * Boxed Integer starting at 0, unlike the String-typed model fields above.
     */
    private static Integer Sel_Car_id = 0;
    static AutoCompleteTextView editTextAddress;

    LinearLayout lay_model_one;
    LinearLayout lay_model_two, lay_model_three, lay_model_four, lay_model_five;

    LinearLayout lay_cir_car1;
    LinearLayout lay_cir_car2, lay_cir_car3, lay_cir_car4, lay_cir_car5;

    String Booking_type;

    LinearLayout lay_fav_res1,lay_fav_res2,lay_fav_res3,lay_fav_res4;

    Handler handlerServercall1;
    Runnable runnableServercall1;
    private static final String TAG_RESULT = "predictions";
    static JSONObject json;
    static String place_id;
    ArrayAdapter<String> locationsadapter;
    ArrayAdapter<String> adp;

    ArrayList<String> names;
    ArrayList<String> Place_id_type;
    LinearLayout lay_pick_fav;
    LinearLayout lay_landmark;
    static LinearLayout layout_approxifare;
    LinearLayout other_details;
    TextView pd_place_type;
    String fav_place_type;
    static final int BDATE_DIALOG_ID = 0;
    static final int DATE_DIALOG = 1;
    static final int BDATE_DIALOG = 1;

    String current_city_name = "";

    private String P_Address = "", D_Address = "";

    public float Zoom = 13;
    DatePickerDialog datePicker;

    private String PickupTime = "", PickupTimeandDate = "";
    TextView cancelbtn, okbtn;
    public static String vaildAddress = "";

    static JSONObject jObj = null;
    ImageView offer_new_text;

    Dialog fare_dialog;
    TextView fare_basefare, fare_abovedetails, fare_belowdetails, fare_minimum, fare_minimum_ppl, fare_eta;
    HorizontalScrollView horizonview;
    String passengers_log_id;

    String passanger_amt;

    private static String mAddress = "";
    TextView book_now, book_later;
    private static String selectModel = "1";

    private static boolean Nodriver_dis_Btn = false;
    ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3 , txt_dra_car4, txt_dra_car5;
    TextView txt_model1, txt_model2, txt_model3, txt_model4, txt_model5;

    ImageView Location_correctImg;

    private boolean doubleBackToExitPressedOnce = false;
    private double distancemtr;
    private static boolean isClick = true;
    Double distance;

    String comp_pickup_latitude,comp_pickup_longitude;
    String comp_drop_latitude,comp_drop_longitude;

    Double total_fare, appro_fare_distance, appro_fare_time;
    LinearLayout sos_lay;
    LinearLayout policecall_lay,msg_lay;
    ImageView iv_va_approxifare, img_dra_bike;
    TextView tv_va_approxifare;
    EditText et_others, ed_promocode,ed_landmark;
    TextView ok_others;
    ImageView sos_btn;
    float comp_actual_distance;
    String comp_distance, comp_waitingtime, comp_drop_location, comp_current_location;
    private Dialog mcDialog;

    TextView notification_count_txt;
    String sos_contact_no3 = "";
    String sos_contact_no2 = "";
    String sos_contact_no1 = "";
    String save_paytm_val = "";
    Dialog r_mDialog, dialog;

    @Override
    public int setLayout() {

        setLocale();

        // Mode 0 is Context.MODE_PRIVATE; a missing key returns the empty default, so a first run
        // sees save_paytm_val as "".
        SharedPreferences settings = BookTaxiAct.this.getSharedPreferences(
                "JALLATIA", 0);
        SharedPreferences.Editor editor = settings.edit();
        save_paytm_val = settings.getString("save_paytm_val", "");

        System.out.println("save_paytm_val>>>" + save_paytm_val);

        SharedPreferences settings11 = BookTaxiAct.this.getSharedPreferences(
                "MERI", 0);
        SharedPreferences.Editor editor11 = settings11.edit();
        // Each SOS number is read from the "MERI" preferences under its own key and defaults to ""
        // when never saved.
        sos_contact_no1 = settings11.getString("sos_contact_no1", "");

        // An empty value means no number is stored, so normalisation is skipped and the field
        // stays "".
        if (!sos_contact_no1.equalsIgnoreCase("")) {

            // replace removes every space inside the number, and trim then strips any other
            // leading or trailing whitespace.
            sos_contact_no1 = sos_contact_no1.replace(" ", "").trim();
            // Keep only the last 10 digits of the number
            if (sos_contact_no1.length() > 10) {
                // The cut counts characters, not digits: "+91 12345 67890" becomes "+911234567890"
                // (13 characters), and substring(3) leaves "1234567890"; a value of 10 characters
                // or fewer is kept whole.
                sos_contact_no1 = sos_contact_no1.substring(sos_contact_no1.length() - 10);
            }

        }
        System.out.println("sos_contact_no1>>>" + sos_contact_no1);

        SharedPreferences settings12 = BookTaxiAct.this.getSharedPreferences(
                "MERI", 0);
        SharedPreferences.Editor editor12 = settings12.edit();
        // Same read and normalisation as the first number, on a fresh handle to the same "MERI"
        // preferences.
        sos_contact_no2 = settings12.getString("sos_contact_no2", "");

        if (!sos_contact_no2.equalsIgnoreCase("")) {

            sos_contact_no2 = sos_contact_no2.replace(" ", "").trim();
            if (sos_contact_no2.length() > 10) {
                // Same last-ten-characters rule as the first SOS number.
                sos_contact_no2 = sos_contact_no2.substring(sos_contact_no2.length() - 10);
            }

        }
        System.out.println("sos_contact_no2>>>" + sos_contact_no2);

        SharedPreferences settings13 = BookTaxiAct.this.getSharedPreferences(
                "MERI", 0);
        SharedPreferences.Editor editor13 = settings13.edit();
        // Third number, handled exactly like the first two.
        sos_contact_no3 = settings13.getString("sos_contact_no3", "");

        if (!sos_contact_no3.equalsIgnoreCase("")) {

            sos_contact_no3 = sos_contact_no3.replace(" ", "").trim();
            if (sos_contact_no3.length() > 10) {
                // Same last-ten-characters rule as the first SOS number.
                sos_contact_no3 = sos_contact_no3.substring(sos_contact_no3.length() - 10);
            }

        }
        System.out.println("sos_contact_no3>>>" + sos_contact_no3);

        // A new payment task object is created on every call and started before the layout id is
        // returned.
        AsyncTaskRunner_Payment payment = new AsyncTaskRunner_Payment();
        payment.execute();


        // The returned id names the layout this activity shows.
        return R.layout.tagmytaxilay2;
    }


    /**
     * Animates a label's text size from 20 down to 13 over 900 ms, then repeats.
     */
    private void setTvZoomInOutAnimation(final TextView textView) {

        // setTextSize(float) treats these values as scaled pixels (sp), so the label shrinks from
        // 20sp to 13sp.
        ValueAnimator animator1 = ValueAnimator.ofFloat(20, 13);
        animator1.setDuration(900);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation1) {
                // getAnimatedValue returns an Object holding a Float for ofFloat animators; the
                // cast unboxes it to the current size.
                float textSize = (float) animation1.getAnimatedValue();
                textView.setTextSize(textSize);
            }
        });

        // A repeat count of 2 plays the animation three times, about 2.7 s in all; with the
        // default RESTART mode each pass jumps back to 20, and the label ends at 13.
        animator1.setRepeatCount(2);
        animator1.start();
    }


	@Override
	public void Initialize() {
		// Runs only on API level 33 and above, where posting notifications needs a runtime
		// permission; the request is skipped when the system says a rationale should be shown for
		// it.
		if (Build.VERSION.SDK_INT > 32) {
			if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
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
		dropLocationLay =(RelativeLayout)findViewById(R.id.dropppp);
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

	// Without a fine or coarse location permission no last location is read here; the rest of the
	// setup (dialogs, map, listeners, searches, geocoding) runs either way.
	if (servicesConnected()) {
		buildGoogleApiClient();
		if (ActivityCompat.checkSelfPermission(BookTaxiAct.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(BookTaxiAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
		View favListView = View.inflate(this, R.layout.fav_list, null);
		// Favourite-place dialog; its row listeners are bound each time lay_pick_fav opens it.
		r_mDialog = new Dialog(this,R.style.dialogwinddow);
		r_mDialog.setContentView(favListView);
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
						
						// Now re-runs updateTimer with the stored time fields; After shows the date
						// dialog (2222), whose choice leads on to the time dialog (1111).
						if(nowRadioBtn.isChecked()==true)
						{
							updateTimer(hour, minute, pDay, pMonth + 1, pYear, sec);
							
						}
						if(afterRadioBtn.isChecked()==true)
						{
						
							showDialog(DATE_DIALOG_ID);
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
				// PendingIntent would open MainActivity, and every one uses request code 0. The
				// delivery report goes to SmsDeliveredReceiver.
				PendingIntent delivered = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), SmsDeliveredReceiver.class), PendingIntent.FLAG_IMMUTABLE);
				if(!sos_contact_no1.equalsIgnoreCase("")) {

					String phoneNo = sos_contact_no1;
					String sms = "I am in trouble";
					Intent sentIntent = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingSent = PendingIntent.getActivity(getApplicationContext(), 0, sentIntent, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(phoneNo, null, sms, pendingSent, delivered);

				}
				if(!sos_contact_no2.equalsIgnoreCase("")) {
					String phoneNo = sos_contact_no2;
					String sms = "I am in trouble";
					Intent sentIntent1 = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingSent1 = PendingIntent.getActivity(getApplicationContext(), 0, sentIntent1, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager1 = SmsManager.getDefault();
					smsManager1.sendTextMessage(phoneNo, null, sms, pendingSent1, delivered);
				}
				if(!sos_contact_no3.equalsIgnoreCase("")) {
					String phoneNo1 = sos_contact_no3;
					String sms1 = "I am in trouble";
					Intent sentIntent2 = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pendingSent2 = PendingIntent.getActivity(getApplicationContext(), 0, sentIntent2, PendingIntent.FLAG_MUTABLE);
					SmsManager smsManager2 = SmsManager.getDefault();
					smsManager2.sendTextMessage(phoneNo1, null, sms1, pendingSent2, delivered);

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
						BookTaxiAct.this.updateTimer(hour, minute, pDay, pMonth + 1, pYear, sec);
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

					// A stored "1" shows the toast once and is then set to "0", so later launches
					// skip it.
					String special_user_status = SessionSave.getSession("User Frist Time",BookTaxiAct.this);
					if(special_user_status.equalsIgnoreCase("1")) {
						SessionSave.saveSession("User Frist Time","0", BookTaxiAct.this);
						Toast.makeText(BookTaxiAct.this, "Now, You are pay ride payment with paytm!!",Toast.LENGTH_LONG).show();

					}
				// refresh the daily counts once per calendar day
				if (!SessionSave.getSession("current_date", BookTaxiAct.this).equals(dateString)){
					Log.d("act","inside city save");
					SessionSave.saveSession("current_date",dateString,BookTaxiAct.this);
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

    /**
     * Only API levels above 32 get this request, since POST_NOTIFICATIONS is a runtime permission
     * from API 33; the answer returns to onRequestPermissionsResult under request code 786, and
     * any exception is swallowed.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {

        }
    }

    // Sends the current city name to the server
    private void getData() {
        // When the device is offline nothing is sent and no message is shown.
        String passenger_id = SessionSave.getSession("Id", BookTaxiAct.this);
        if (isOnline()) {
            FetchDataWithoutProgress task = new FetchDataWithoutProgress(BookTaxiAct.this);
            task.response = new FetchListener() {
                @Override
                public void fetchFinish(String data) {
                    Log.d("Activity", "fetch city_update finish -- " + data);
                    try {
                        // The reply is only checked for parsing as a JSON object; text that
                        // doesn't parse produces the "Could not fetch data" toast.
                        JSONObject jsonObj = new JSONObject(data);
                    } catch (JSONException e) {
                        Toast.makeText(BookTaxiAct.this, "Could not fetch data", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            };
            Log.d("act", "passenger_id = " + passenger_id + " - current_city_name = " + current_city_name);
            // The city name is URL-encoded because it can hold spaces or non-ASCII letters; the
            // passenger id is appended as stored.
            task.execute(new String[]{TaxiUtil.APIBase_Path1 + "api/city_update.php" + "?passenger_id="
                    + passenger_id + "&city=" + Uri.encode(current_city_name),
            }
            );
        }
    }

    /**
     * Sends a trip request without a chosen driver as a GET query built from the current pickup,
     * drop and promo fields, read at call time, so those must be set before this runs.
     */
    private void Booking_NoDriver_data() {
        String passenger_id = SessionSave.getSession("Id", BookTaxiAct.this);
        // Coordinates go out as Double.toString text, for example 12.5 becomes "12.5", so they
        // need no URL encoding, unlike the addresses and the promo code.
        String p_latitude = Double.toString(P_latitude);
        String p_longitude = Double.toString(P_longitude);
        String p_address = Uri.encode(P_Address);
        String d_address = Uri.encode(D_Address);
        String d_latitude = Double.toString(D_latitude);
        String d_longitude = Double.toString(D_longitude);
        String carmodel = carModel;
        String promo_code = ed_promocode.getText().toString();
        if (isOnline()) {
            FetchDataWithoutProgress task = new FetchDataWithoutProgress(BookTaxiAct.this);
            task.response = new FetchListener() {
                @Override
                public void fetchFinish(String data) {
                    Log.d("Activity", "fetch city_update finish -- " + data);
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        // Any reply that parses as a JSON object counts as success; its contents
                        // are not inspected.
                        Toast.makeText(BookTaxiAct.this, "trip Created and Provide a Driver as soon as possible", Toast.LENGTH_LONG)
                                .show();
                    } catch (JSONException e) {
                        Toast.makeText(BookTaxiAct.this, "Could not fetch data", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            };
            Log.d("act", "passenger_id = " + passenger_id + " - current_city_name = " + current_city_name);
            // request_type is fixed at 1 and now_after at 0, and sub_logid is sent empty.
            task.execute(new String[]{TaxiUtil.APIBase_Path1 + "api/booking_no_driver.php" + "?passenger_id="
                    + passenger_id
                    + "&city=" + Uri.encode(current_city_name)
                    + "&p_latitude=" + p_latitude
                    + "&p_longitude=" + p_longitude
                    + "&p_address=" + p_address
                    + "&d_address=" + d_address
                    + "&d_latitude=" + d_latitude
                    + "&d_longitude=" + d_longitude
                    + "&carmodel=" + carmodel
                    + "&sub_logid=&request_type=1&promo_code=" + Uri.encode(promo_code) + "&now_after=0",
            }
            );
        }
    }

    /**
     * Immediate booking. It needs a network, at least one entry in TaxiUtil.mDriverdata and
     * non-blank pickup text; the alerts cover the last two cases, while isConnect2 handles the
     * offline case.
     */
    private void Book_NowFunction() {

        if (isOnline()) {
            try {
                if (TaxiUtil.mDriverdata.size() != 0) {

                    if (PicklocEdt.getText().toString().trim().length() == 0) {
                        alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                                + "", getResources()
                                .getString(R.string.select_the_pickup_location), getResources().getString(
                                R.string.ok), "");
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("latitude", P_latitude);
                        jsonObject.put("longitude", P_longitude);
                        // Addresses are URL-encoded inside the JSON, while the coordinates stay
                        // numbers.
                        jsonObject.put("pickupplace", android.net.Uri.encode(P_Address));
                        jsonObject.put("dropplace", android.net.Uri.encode(D_Address));
                        jsonObject.put("drop_latitude", D_latitude);
                        jsonObject.put("drop_longitude", D_longitude);
                        jsonObject.put("pickup_time", PickupTime);
                        jsonObject.put("motor_model", carModel);
                        jsonObject.put("cityname", "");
                        jsonObject.put("distance_away", E_time);
                        jsonObject.put("sub_logid", "");
                        jsonObject.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                        jsonObject.put("request_type", "1");
                        jsonObject.put("promo_code", ed_promocode.getText().toString());
                        jsonObject.put("now_after", "0");
                        jsonObject.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                        jsonObject.put("passenger_app_version", MainActivity.APP_VERSION);
                        // SearchUrl is saved before sending, so the same type string is available
                        // from the session afterwards.
                        SessionSave.saveSession("SearchUrl", "type=savebooking", BookTaxiAct.this);
                        Booking_type = "now";
                        // Skips sending while the pickup view still shows the fetching-address
                        // placeholder, because the pickup fields may not yet hold the resolved
                        // address; in that case nothing is sent and no alert appears.
                        if (!PicklocEdt.getText().toString()
                                .equalsIgnoreCase(getResources().getString(R.string.fetching_address))) {

                            new SearchTaxi("type=savebooking", jsonObject);
                        }
                    }
                } else {
                    alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                            + "", getResources()
                            .getString(R.string.no_taxi), getResources().getString(
                            R.string.ok), "");
                }
                // Reached after either branch, so the buttons are re-enabled whether or not a
                // request went out; an exception instead re-enables them with the booknow_bg
                // colour.
                book_now.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
                book_now.setClickable(true);
                book_later.setClickable(true);
            } catch (Exception e) {

                book_now.setBackgroundColor(getResources().getColor(R.color.booknow_bg));
                book_now.setClickable(true);
                book_later.setClickable(true);
            }
        } else {
            isConnect2(BookTaxiAct.this, false);
        }
    }

    /**
     * Fills and shows the fare dialog from the last cached Server_Response, but only when modelId
     * equals fare_details.model_id, so a different model leaves the dialog unchanged. Any missing
     * key makes getString throw, and the whole update is skipped.
     */
    public void onPressLoadData(String modelId) {
        try {

            JSONObject jsonreponse = new JSONObject(SessionSave.getSession("Server_Response", getApplicationContext()));
            JSONObject fare_details = jsonreponse.getJSONObject("fare_details");
            String base_fare = fare_details.getString("base_fare");
            String min_fare = fare_details.getString("min_fare");
            String model_size = fare_details.getString("model_size");
            String below_km = fare_details.getString("below_km");
            String above_km = fare_details.getString("above_km");
            String below_above_km = fare_details.getString("below_above_km");
            String model_id = fare_details.getString("model_id");
            if (modelId.equals(model_id)) {

                // Shown before the texts are set; isShowing avoids a second show call while it is
                // already visible.
                if (!fare_dialog.isShowing()) {
                    fare_dialog.show();
                }
                fare_eta.setText(getResources().getString(R.string.eta) + " " + E_time + getResources().getString(R.string.minutes)
                );
                fare_minimum.setText(getResources().getString(R.string.minimum_fare) + " " + SessionSave.getSession("Currency", getApplicationContext()) + " " + min_fare
                );
                fare_minimum_ppl.setText(getResources().getString(R.string.minimum_size) + " " + model_size + " " + getResources().getString(R.string.ppl)
                );
                fare_basefare.setText(SessionSave.getSession("Currency", getApplicationContext()) + " " + base_fare + " " + getResources().getString(R.string.base_fare)
                );
                // Both distance lines quote the same below_above_km value, paired with below_km
                // and above_km respectively.
                fare_belowdetails.setText(getResources().getString(R.string.below) + " " + below_above_km
                        + getResources().getString(R.string.mph)
                        + SessionSave.getSession("Currency", getApplicationContext()) + " "
                        + below_km + getResources().getString(R.string.fare_min)
                );
                fare_abovedetails.setText(getResources().getString(R.string.above) + " " + below_above_km
                        + getResources().getString(R.string.mph)
                        + SessionSave.getSession("Currency", getApplicationContext()) + " "
                        + above_km + getResources().getString(R.string.mile)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set_fav() {
        try {
            P_Address = PicklocEdt.getText().toString();
            // P_Address ends up holding TaxiUtil.pAddress, and that is the value the empty check
            // and the favourite payload use.
            P_Address = TaxiUtil.pAddress;
            if (P_Address.equals("")) {
                alert_view(BookTaxiAct.this, getResources().getString(R.string.message)
                        + "", getResources()
                        .getString(R.string.enter_the_pickup_location), getResources().getString(
                        R.string.ok), "");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                jsonObject.put("p_favourite_place", P_Address);
                jsonObject.put("p_fav_latitude", P_latitude);
                jsonObject.put("p_fav_longtitute", P_longitude);
                // Drop fields are sent as they stand even when no drop point was set, in which
                // case the coordinates are 0.0 and the address is empty.
                jsonObject.put("d_favourite_place", D_Address);
                jsonObject.put("d_fav_latitude", D_latitude);
                jsonObject.put("d_fav_longtitute", D_longitude);
                jsonObject.put("fav_comments", "");
                jsonObject.put("notes", "");
                jsonObject.put("p_fav_locationtype", fav_place_type);
                new addFavourite("type=add_favourite", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both pickers into the fields below. getMonth is zero-based, hence the plus one, and
     * getCurrentHour is 24-hour, which ampmValidation then converts; for example 2 p.m. in June
     * reads as _hour 14 and _month 6, and _hour then becomes 2 with PM.
     */
    public void getCurrentDateAndTime() {
        _hour = _timePicker.getCurrentHour();
        _min = _timePicker.getCurrentMinute();
        _date = _datePicker.getDayOfMonth();
        _month = _datePicker.getMonth() + 1;
        _year = _datePicker.getYear();
        ampmValidation(_hour);
    }

    /**
     * @param hour12 hour in 24-hour format, converted to 12-hour form with AM/PM
     */
    private String ampmValidation(int hour12) {
        // Rewrites _hour and _ampm in place and returns _ampm. For example, 15 becomes 3 PM, 12
        // stays 12 with PM, and 0 becomes 12 AM; hours 1 to 11 pass through without either field
        // being changed.
        if (hour12 >= 13) {
            _hour = hour12 - 12;
            _ampm = "PM";
        } else if (hour12 == 12) {
            _ampm = "PM";
        } else if (hour12 == 0) {
            _hour = 12;
            _ampm = "AM";
        }
        return _ampm;
    }

    /**
     * @param dt time in "yyyy/MM/dd HH:mm" format
     * @return the hours between the given time and the current time
     */
    public static int hoursAgo(String dt) {
        // Parses with a fixed English locale so parsing doesn't follow the device locale. The
        // result is parsed time minus now, so future times are positive: 3 h 30 min ahead is
        // 12,600,000 ms, which divides down to 3 with the remainder dropped. Integer division
        // truncates toward zero, so 90 minutes in the past gives -1.
        Date past = null;
        try {
            past = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = Calendar.getInstance().getTime();

        return (int) ((past.getTime() - now.getTime()) / 1000L / 60L / 60L);
    }

    //OPEN FIRST CAR IN TAXISEARCH
    public void firsttaxisearch() {
        // Takes the first model in the cached model_details array as the default, highlights the
        // first car slot and, given a known pickup point, asks for nearby drivers of that model.
        try {

            JSONArray jsonarray = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this));
            // getJSONObject(0) throws on an empty array, which skips everything below through the
            // catch.
            JSONObject jsonobject = jsonarray.getJSONObject(0);
            carModel = jsonobject.getString("model_id");
            selectModel = "1";
            SessionSave.saveSession("carModel", "" + carModel, BookTaxiAct.this);
            lay_cir_car1.setBackgroundResource(R.drawable.circlular_focus);
            lay_cir_car2.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car3.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car4.setBackgroundResource(R.drawable.circlular_unfocus);
            lay_cir_car5.setBackgroundResource(R.drawable.circlular_unfocus);
            txt_dra_car1.setImageResource(R.drawable.car11_focus);
            txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
            txt_dra_car5.setImageResource(R.drawable.car3_unfocus);
            txt_dra_car3.setImageResource(R.drawable.bike_unfocus);
            img_dra_bike.setImageResource(R.drawable.bike_unfocus);

            JSONObject jsonObject_data = new JSONObject();
            jsonObject_data.put("latitude", P_latitude);
            jsonObject_data.put("longitude", P_longitude);
            jsonObject_data.put("motor_model", carModel);
            jsonObject_data.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
            jsonObject_data.put("city_name", SessionSave.getSession("city_name", BookTaxiAct.this));
            // Requires both coordinates to be non-zero; otherwise nothing is saved or requested,
            // and the layouts keep whatever clickability they had.
            if (P_latitude != 0.0 && P_longitude != 0.0) {
                // Records the position last sent to the server; it is saved before the online
                // check, so it is stored even when offline.
                SessionSave.saveSession("LastServer_latitude", "" + P_latitude, BookTaxiAct.this);
                SessionSave.saveSession("LastServer_longitude", "" + P_longitude, BookTaxiAct.this);
                if (TaxiUtil.isOnline(BookTaxiAct.this)) {
                    new GetNearTaxi("type=nearestdriver_list", jsonObject_data);
                } else {
                    // The offline path re-enables all five model layouts so the user can retry.
                    lay_model_one.setClickable(true);
                    lay_model_two.setClickable(true);
                    lay_model_three.setClickable(true);
                    lay_model_four.setClickable(true);
                    lay_model_five.setClickable(true);
                    alert_view(BookTaxiAct.this, getResources().getString(R.string.message) + "", getResources()
                            .getString(R.string.check_internet_connection), getResources().getString(R.string.ok) + "", "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Centres the map on the given point at Zoom and, when TaxiUtil.d_lat is non-zero, adds a drop
     * pin; while map is null only the book-now button is reset.
     */
    private void setLocation(double latitude, double longitude, String address) {
        try {
            book_now.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
            book_now.setClickable(true);
            if (map != null) {
                // The pickup marker is added invisible, so it holds the position without drawing
                // anything.
                map.addMarker(new MarkerOptions().icon(null)
                        .position(new LatLng(latitude, longitude)).draggable(false).visible(false));
                if (TaxiUtil.d_lat != 0) {
                    // Keeps the drop marker in dropmap; the check looks only at the latitude, so a
                    // drop point with latitude exactly 0 is not drawn.
                    dropmap = map.addMarker(new MarkerOptions()
                            .position(new LatLng(TaxiUtil.d_lat, TaxiUtil.d_lng))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick)).draggable(false));
                }
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), Zoom));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows dialog id 1111, which onCreateDialog maps to the time dialog, not the date dialog.
     */
    protected void updateDate() {
        showDialog(TIME_DIALOG_ID);
    }

    /**
     * Converts dp to pixels by screen density and rounds to the nearest pixel: 16 dp at density
     * 1.5 gives 24 + 0.5 = 24.5, cast to 24; 15 dp gives 22.5 + 0.5 = 23.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Takes a drop address and shop coordinates from an intent delivered to this running activity;
     * the coordinates are used only when both extras are present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getStringExtra("address") != null) {
                String address = intent.getStringExtra("address");
                System.out.println("BookTaxi address : " + address);

                DroplocEdt.setText(address);
                D_Address = address;
            }
            if (intent.getStringExtra("shop_latitude") != null) {
                if (intent.getStringExtra("shop_longitutde") != null) {
                    D_latitude = Double.parseDouble(intent.getStringExtra("shop_latitude"));
                    D_longitude = Double.parseDouble(intent.getStringExtra("shop_longitutde"));
                }
            }
        } else {
            System.out.println("BookTaxi getintent is null ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("act", "notification_count_int: " + SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));

        notification_count_txt = (TextView) findViewById(R.id.notification_count_txt);
        Log.d("act", "notification_count_int: " + SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));
        // The badge shows only when the stored count is neither "0" nor empty.
        if (!SessionSave.getSession("passenger_notification_count", BookTaxiAct.this).equalsIgnoreCase("0") && !SessionSave.getSession("passenger_notification_count", BookTaxiAct.this).equalsIgnoreCase("")) {

            notification_count_txt.setVisibility(View.VISIBLE);
            notification_count_txt.setText(SessionSave.getSession("passenger_notification_count", BookTaxiAct.this));
        } else {
            notification_count_txt.setVisibility(View.INVISIBLE);
        }
        // A new runner starts every time the screen resumes.
        AsyncTaskRunner_Payment runner = new AsyncTaskRunner_Payment();
        runner.execute();


        // The steps below run in order inside one try, so an exception in any of them skips the
        // rest.
        try {
            menu.togglee();
            ed_promocode.setFocusableInTouchMode(false);
            Calendar c = Calendar.getInstance();
            try {
                // The receiver is registered only when TaxiStatus is "3".
                if (SessionSave.getSession("TaxiStatus", BookTaxiAct.this).equals("3")) {
                    registerReceiver(
                            receiver,
                            new IntentFilter(Intent.ACTION_MAIN));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Address_s address = new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude));
            // get() waits for Address_s to finish, so setLocation and FindNearestlocal start only
            // after the address lookup for the pickup point.
            address.execute().get();

            setLocation(P_latitude, P_longitude, "");

            FindNearestlocal();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Managed-dialog factory: 1111 builds the time dialog, 2222 the date dialog, and other ids get
     * null. Android calls it only on the first showDialog for an id and reuses that dialog
     * afterwards, so the captured hour and minute come from that first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case TIME_DIALOG_ID:

                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
                return timeSet(hour, minute);
            case DATE_DIALOG_ID:
                datePicker = customPicker(pYear, pMonth, pDay);
                return datePicker;
        }
        return null;
    }

    private DatePickerDialog customPicker(int year, int month, int day) {

        mYear = year;
        mMonth = month;
        mDay = day;

        // Keeps the selectable date between the current date and one year ahead
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DateSetListner, mYear, mMonth,
                mDay) {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Trace with pYear Y, pMonth 5, pDay 10: year Y-1 snaps to Y/5/10 and year Y+2
                // snaps to Y+1/5/10. In year Y, month 4 snaps back, as does month 6 of Y+1; in
                // month 5, day 9 of Y or day 11 of Y+1 snaps back. Months and days out of range
                // return to the reference date, not to the nearest allowed one.
                if (pYear > year) {
                    view.updateDate(pYear, pMonth, pDay);
                    return;
                } else if ((pYear + 1) < year) {

                    view.updateDate(pYear + 1, pMonth, pDay);
                    return;

                } else if ((pMonth > monthOfYear && pYear == year)
                        || (pMonth < monthOfYear && pYear + 1 == year)) {
                    view.updateDate(pYear, pMonth, pDay);
                    return;
                } else if ((pDay > dayOfMonth && pMonth == monthOfYear && pYear == year)
                        || (pDay < dayOfMonth && pMonth == monthOfYear && pYear + 1 == year)) {

                    view.updateDate(pYear, pMonth, pDay);
                    return;
                }
            }
        };

        return datePickerDialog;
    }

    /**
     * Builds a 12-hour time dialog (the last argument is false) starting at hour:minute.
     */
    public TimePickerDialog timeSet(int hour, int minute) {
        month = pMonth + 1;
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerListener, hour, minute,
                false) {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                super.onTimeChanged(view, hourOfDay, minute);

                try {

                    // Clamping applies only when the stored date matches the p fields, with mMonth
                    // compared against pMonth plus one. There, an earlier hour resets to the
                    // starting hour but keeps the chosen minute, and the starting hour with an
                    // earlier minute resets to the full starting time; from 14:20, choosing 13:45
                    // becomes 14:45, and choosing 14:10 becomes 14:20.
                    if (mYear == pYear && mMonth == month && mDay == pDay) {

                        if (hourOfDay < BookTaxiAct.this.hour) {
                            updateTime(BookTaxiAct.this.hour, minute);

                        } else if (hourOfDay == BookTaxiAct.this.hour && minute < BookTaxiAct.this.minute) {

                            updateTime(BookTaxiAct.this.hour, BookTaxiAct.this.minute);
                        }
                    } else {
                        // Any other day accepts the chosen time.
                        updateTime(hourOfDay, minute);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        return timePickerDialog;

    }

    /**
     * Show Book after alert dialog before launch the request booking
     */
    public void Apicall_Book_After(final String pick_approx_distance, final String pick_approx_duration) {
        // Builds a non-cancelable confirmation dialog. The booking request is assembled only when
        // OK is pressed, so every field is read at that moment and not when this method is called.
        // The two arguments are numeric strings that are later divided by 1000 and 60.
        try {
            View view = View.inflate(BookTaxiAct.this, R.layout.netcon_lay, null);
            mcDialog = new Dialog(BookTaxiAct.this, R.style.dialogwinddow);
            mcDialog.setContentView(view);
            // With cancel disabled, neither back nor an outside touch closes the dialog; only the
            // two buttons dismiss it.
            mcDialog.setCancelable(false);
            mcDialog.show();
            FontHelper.applyFont(BookTaxiAct.this, mcDialog.findViewById(R.id.alert_id), "DroidSans.ttf");
            TextView title_text = mcDialog.findViewById(R.id.title_text);
            TextView message_text = mcDialog.findViewById(R.id.message_text);
            Button button_success = mcDialog.findViewById(R.id.button_success);
            Button button_failure = mcDialog.findViewById(R.id.button_failure);

            title_text.setText("" + getResources().getString(R.string.message));
            message_text.setText("" + getResources().getString(R.string.confirm_booking));
            button_success.setText("" + getResources().getString(R.string.ok));
            button_failure.setText("" + getResources().getString(R.string.cancel));

            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("api called");
                    try {
                        mcDialog.dismiss();
                        // The address comes from TaxiUtil.pAddress, but the emptiness check below
                        // looks at the pickup field's text, so the field must be non-empty for a
                        // request to go out.
                        P_Address = TaxiUtil.pAddress;
                        if (PicklocEdt.getText().toString().trim().length() == 0) {
                            ShowToast(BookTaxiAct.this, "" + getResources().getString(R.string.select_the_pickup_location));
                        } else {
                            JSONObject jsonobj = new JSONObject();
                            jsonobj.put("latitude", P_latitude);
                            jsonobj.put("longitude", P_longitude);
                            // Place names are URI-encoded before going into the JSON; coordinates
                            // stay as raw doubles.
                            jsonobj.put("pickupplace", Uri.encode(P_Address));
                            jsonobj.put("dropplace", Uri.encode(D_Address));
                            jsonobj.put("drop_latitude", D_latitude );
                            jsonobj.put("drop_longitude", D_longitude);
                            jsonobj.put("pickup_time", PickupTimeandDate);
                            jsonobj.put("motor_model", carModel);
                            jsonobj.put("cityname", "");
                            // distance_away carries E_time, the minute estimate from
                            // calculatetime, not a distance.
                            jsonobj.put("distance_away", E_time);
                            jsonobj.put("sub_logid", "");
                            int approx_distance = 0;
                            int approx_duration = 0;
                            // Integer division truncates: "2500" becomes 2 and "630" becomes 10.
                            // If the first parse fails, the second is skipped and both stay 0. If
                            // only the second fails, the distance is kept and the duration stays
                            // 0.
                            try {
                                approx_distance = Integer.parseInt(pick_approx_distance)/1000;
                                approx_duration = Integer.parseInt(pick_approx_duration)/60;
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            jsonobj.put("approx_distance", approx_distance);
                            jsonobj.put("approx_duration", approx_duration);
                            jsonobj.put("passenger_id",SessionSave.getSession("Id",BookTaxiAct.this));
                            // request_type and now_after are fixed to "1" for every request built
                            // here.
                            jsonobj.put("request_type", "1");
                            jsonobj.put("promo_code", ed_promocode.getText().toString());
                            jsonobj.put("now_after","1" );
                            jsonobj.put("notes", SessionSave.getSession("notes",BookTaxiAct.this));
                            jsonobj.put("passenger_app_version", APP_VERSION);
                            // Disabling book_later before sending keeps another tap on it from
                            // starting a second request.
                            book_later.setClickable(false);
                            Booking_type = "after";
                            // The request URL is saved to the session before SearchTaxi is created
                            // with the same URL and payload.
                            SessionSave.saveSession("SearchUrl", "type=savebooking", BookTaxiAct.this);

                            System.out.println("api called");
                            new SearchTaxi("type=savebooking", jsonobj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mcDialog.dismiss();
                }
            });
        } catch (Exception e) {
            System.out.println("api called" + "--->" + e.getMessage());
        }
    }

    /**
     * Formats the chosen time in 12-hour form: hour 0 becomes 12 AM, 12 stays 12 PM and 14 becomes
     * 2 PM. Minutes are zero-padded but seconds are not, so 14, 5, 7 gives "2:05:7 PM". The date
     * part is year-month-day, with month and day unpadded and exactly as passed.
     */
    public void updateTimer(int hour, int min, int day, int month, int year, int seconds) {
        String am_pm = "AM";

        if (hour > 12) {
            hour = hour - 12;
            am_pm = "PM";
        } else if (hour == 0) {
            hour = hour + 12;
        } else if (hour == 12) {
            am_pm = "PM";
        }
        PickupTime = hour + ":" + (min < 10 ? "0" + min : min) + ":" + seconds + " " + am_pm;
        PickupTimeandDate = year + "-" + month + "-" + day + " " + PickupTime;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and wires it into the wrapper layout. It then returns early when neither
        // location permission is granted; in that case the camera listeners are never set and the
        // camera is not moved to the pickup point.
        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(BookTaxiAct.this);
            map = googleMap;
            System.gc();
            MapsInitializer.initialize(BookTaxiAct.this);
            mapWrapperLayout = findViewById(R.id.map_relative_layout);
            mapWrapperLayout.init(map, getPixelsFromDp(this, 59), true);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
            P_clicked = true;
            map.setOnCameraChangeListener(this);
            map.setOnMapClickListener(this);
                     // Starts at zoom 13 on the current static pickup coordinates, which are 0,0
                     // when nothing has set them yet.
                     map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), 13));
            // execute().get() waits on the calling thread for the address lookup to finish before
            // onMapReady returns.
            new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
        } catch (Exception e) {
            // On any failure, the camera move and the address lookup are tried once more, and then
            // a message says the device does not support the map.
            e.printStackTrace();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), 13));
            try {
                new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute().get();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
            ShowToast(BookTaxiAct.this, "" + getResources().getString(R.string.device_not_support_map));
        }
    }

    /**
     * Handles side-menu taps by view id. Most entries show the loading indicator and open a screen
     * on top of this one. Wallet and emergency contact also finish this screen, and book_taxi only
     * toggles the menu.
     */
    public void ClickMethod(View v) {
        switch (v.getId()) {
            case R.id.menu_about:
                showLoading(BookTaxiAct.this);
                Intent i = new Intent(BookTaxiAct.this, AboutAct.class);
                startActivity(i);
                break;
            case R.id.book_taxi:
                menu.toggle();
                break;
            case R.id.menu_gettaxi:
                try {
                    // A non-empty trip_id in the session sends the user to OngoingTrip and closes
                    // this screen; otherwise an alert says there is no ongoing trip.
                    if (!SessionSave.getSession("trip_id", BookTaxiAct.this).equals("")) {
                        showLoading(BookTaxiAct.this);
                        i = new Intent(BookTaxiAct.this, OngoingTrip.class);
                        i.setFlags(810123264);
                        startActivity(i);
                        finish();
                    } else {
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_invite:
                showLoading(BookTaxiAct.this);
                Intent it = new Intent(BookTaxiAct.this, InviteFriendAct.class);
                startActivity(it);
                break;
            case R.id.menu_me:
                showLoading(BookTaxiAct.this);
                Intent profile = new Intent(BookTaxiAct.this, ProfileAct.class);
                startActivity(profile);
                break;
            case R.id.menu_wallet:
                showLoading(BookTaxiAct.this);
                Intent wallet = new Intent(BookTaxiAct.this, WalletAct.class);
                startActivity(wallet);
                finish();
                break;
            case R.id.menu_favourites:
                showLoading(BookTaxiAct.this);
                Intent favorites = new Intent(BookTaxiAct.this, FavouritesAct.class);
                startActivity(favorites);
                break;
            case R.id.menu_emergency_contact:
                Intent sos = new Intent(BookTaxiAct.this, SOS_ACT.class);
                startActivity(sos);
                finish();
                break;
            case R.id.menu_customer_support:
                menu.toggle();
                customer_support_view(BookTaxiAct.this, "" + getResources().getString(R.string.call_title), "" + getResources().getString(R.string.call_msg), "" + getResources().getString(R.string.call_ok), "" + getResources().getString(R.string.call_cancel));
                break;
            case R.id.menu_logout:
                menu.toggle();
                try {
                    logout(BookTaxiAct.this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_settings:
                showLoading(BookTaxiAct.this);
                Intent main = new Intent(BookTaxiAct.this,
                        Language.class);
                startActivity(main);
                break;
            case R.id.menu_history:
                showLoading(BookTaxiAct.this);
                Intent history = new Intent(BookTaxiAct.this, TripHistoryAct.class);
                startActivity(history);
                break;
            case R.id.menu_payment:
                showLoading(BookTaxiAct.this);
                Intent option = new Intent(BookTaxiAct.this, PaymentOptionsAct.class);
                startActivity(option);
                break;
            case R.id.menu_fare:
                showLoading(BookTaxiAct.this);
                Intent fare = new Intent(BookTaxiAct.this, FareAct.class);
                startActivity(fare);
                break;

        }
    }

    /**
     * Haversine great-circle distance in metres, reading x as latitude and y as longitude in
     * degrees. Example: two points one degree of latitude apart on the same meridian give dLat of
     * about 0.01745 rad, the same c, and about 111,195 m. PointF stores floats, so inputs keep
     * only about seven significant digits.
     */
    private static double getDistanceBetweenTwoPoints(PointF start, PointF end) {
        double R = 6371000; // Earth's mean radius in meters
        double dLat = Math.toRadians(end.x - start.x);
        double dLng = Math.toRadians(end.y - start.y);
        double lat1 = Math.toRadians(start.x);
        double lat2 = Math.toRadians(end.x);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(lat1) * Math.cos(lat2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double meters = R * c;
        return meters;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared activity list and zeroes the static pickup
        // coordinates, so a later instance does not start from this one's position.
        TaxiUtil.mActivitylist.remove(this);
        P_latitude = 0;
        P_longitude = 0;
        if (TaxiUtil.sContext == this)
        	TaxiUtil.sContext = getApplicationContext();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every back press first restores the default booking layout: the map, controls and
        // estimate bar are shown, and the estimate, confirm and car-type panels are hidden.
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

        // A second press inside the two-second window opens the home screen and then finishes this
        // activity.
        if (doubleBackToExitPressedOnce) {
            Log.d("act","inside onBackPressed");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            super.onBackPressed();
            return;
        }
        // The first press only arms the flag and shows a toast. The delayed task disarms it after
        // 2000 ms, so presses further apart never exit.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    @Override
    public void onCameraChange(CameraPosition position) {
        try {
            // Camera moves while offline are ignored entirely: the stored pickup point, session
            // values and favourite icon stay as they were.
            if (NetworkStatus.isOnline(BookTaxiAct.this)) {
                System.gc();
                P_latitude = position.target.latitude;
                P_longitude = position.target.longitude;
                // Any move resets the favourite icon to its unmarked image.
                FavImg.setImageResource(R.drawable.unfavourite);
                mPrePosition = position;
                // Coordinates are saved as their decimal string form under PLAT and PLNG.
                SessionSave.saveSession("PLAT", P_latitude + "", this);
                SessionSave.saveSession("PLNG", P_longitude + "", this);
                if (z == 1) {
                  // The lookup runs in the background and fills the pickup field when it
                  // completes; FindNearestlocal does not wait for it.
                  new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute();
                    FindNearestlocal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a distance to a pickup estimate in minutes for id "k" or "m" and writes it to the
     * static E_time. Short distances use fixed steps, and beyond 5 the estimate grows linearly:
     * "k" at 7 gives 35, "m" at 7 gives 49, and "m" at 0.5 gives 5. A distance of 0 or any other
     * id leaves E_time unchanged, and a null id throws in the switch.
     */
    public static void calculatetime(double dist,String id){
        switch (id) {
            case "k":
                if (dist != 0) {
                    if (dist < 1) {
                        E_time = 3;
                    } else if (dist > 1 && dist < 2) {
                        E_time = 5;
                    } else if (dist > 2 && dist < 3) {
                        E_time = 10;
                    } else if (dist > 3 && dist < 5) {
                        E_time = 17;
                    } else if (dist > 5) {
                        E_time = dist * 5;
                    } else {
                        E_time = 3;
                    }
                }
                break;
            case "m":
                if (dist != 0) {
                    if (dist < 1) {
                        E_time = 5;
                    } else if (dist > 1 && dist < 2) {
                        E_time = 7;
                    } else if (dist > 2 && dist < 3) {
                        E_time = 12;
                    } else if (dist > 3 && dist < 5) {
                        E_time = 19;
                    } else if (dist > 5) {
                        E_time = dist * 7;
                    } else {
                        E_time = 5;
                    }
                }
                break;
        }

    }
    /**
     * Shows E_time truncated to whole minutes, so 12.8 prints as 12, both in the pickup text and
     * in the label of the car type chosen by selectModel. For selectModel 1 to 3, the other two
     * labels are hidden and the chosen one is shown only when value is "yes".
     */
    public static void Approxi_time(String value) {

        System.out.println("carmodel:" + carModel + value + E_time);
        pickup_text.setText("" + "Pickup time is approximate"+" "+
                (int) E_time + " " + mTag.getResources().getString(R.string.min));
        try {
            switch (Integer.parseInt(selectModel)) {
                case 1:
                    txt_min_car1.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    if (value.equals("yes")) {
                        txt_min_car1.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car1.setVisibility(View.GONE);
                    }
                    txt_min_car2.setVisibility(View.GONE);
                    txt_min_car3.setVisibility(View.GONE);

                    break;
                case 2:
                    txt_min_car2.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    txt_min_car1.setVisibility(View.GONE);
                    if (value.equals("yes")) {
                        txt_min_car2.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car2.setVisibility(View.GONE);
                    }
                    txt_min_car3.setVisibility(View.GONE);
                    break;
                case 3:
                    txt_min_car3.setText((int) E_time + " " + mTag.getResources().getString(R.string.min));
                    txt_min_car1.setVisibility(View.GONE);
                    txt_min_car2.setVisibility(View.GONE);
                    if (value.equals("yes")) {
                        txt_min_car3.setVisibility(View.VISIBLE);
                    } else {
                        txt_min_car3.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception ae) {
            ae.printStackTrace();
            System.out.println("Exception" + ae.getMessage());
        }
    }
    /**
     * Prices a trip by distance using the fare_details object in the cached Server_Response. Up to
     * min_km the fare is the flat min_fare. Above that, the whole distance is multiplied by
     * below_km, or by above_km beyond below_above_km, and base_fare is added. Example: min_km 2,
     * below_above_km 10, below_km 12, base_fare 20 and distance 5 give 12 × 5 + 20 = 80.
     */
    private Double Distance_basedFare(Double totalDistance) {
        this.distance = totalDistance;
        try {
            JSONObject response_obj;
            String response = SessionSave.getSession("Server_Response", getApplicationContext());
            response_obj = new JSONObject(response);
            response_obj = response_obj.getJSONObject("fare_details");
            String base_fare = response_obj.getString("base_fare");
            String min_km = response_obj.getString("min_km");
            String min_fare = response_obj.getString("min_fare");
            String below_above_km = response_obj.getString("below_above_km");
            String below_km = response_obj.getString("below_km");
            String above_km = response_obj.getString("above_km");
            minutes_fare = response_obj.getString("minutes_fare");
            // If any rule is empty, the distance is 0, or parsing fails, the field is not updated,
            // and the previous estimate, or null, is returned.
            if (!base_fare.equals("") && !min_km.equals("") && !min_fare.equals("") && !below_above_km.equals("")
                    && !below_km.equals("") && !above_km.equals("") && distance != 0) {
                if (distance <= Double.parseDouble(min_km)) {
                    appro_fare_distance = Double.parseDouble(min_fare);
                } else if (distance > Double.parseDouble(min_km)
                        && distance <= Double.parseDouble(below_above_km)) {
                    appro_fare_distance = (Double.parseDouble(below_km) * (distance)) + Double.parseDouble(base_fare);
                } else if ((distance) > Double.parseDouble(below_above_km)) {
                    appro_fare_distance = ((Double.parseDouble(above_km)) * (distance)) + Double.parseDouble(base_fare);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appro_fare_distance;
    }

    /**
     * Multiplies the whole-number time by minutes_fare from the cached fare rules, for example 15
     * × 2.5 = 37.5. A non-integer time, a time of 0, an empty rate or missing JSON leaves the
     * field unchanged, so the previous value, or null, is returned.
     */
    private Double Time_basedFare(String totalTime) {
            try {
                time = Integer.parseInt(totalTime);
                String response = SessionSave.getSession("Server_Response", getApplicationContext());
                JSONObject response_obj = new JSONObject(response);
                response_obj = response_obj.getJSONObject("fare_details");
                minutes_fare = response_obj.getString("minutes_fare");

                if (time != 0 && !minutes_fare.equals("")) {
                    appro_fare_time = (time) * Double.parseDouble(minutes_fare);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        return appro_fare_time;
    }

	//Zoom_in
	public  void zoomin(View v) {
         // Re-centres on the pickup point, then resolves its address; get() blocks until the
         // Address_s task finishes, and interruption or task failure is ignored, so the camera
         // move still stands.
         try {

		  map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), ++Zoom));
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

		    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude), --Zoom));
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

					lay_model_three.setVisibility(View.GONE);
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
			for (int i = 0; !addresses.isEmpty() && i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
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
	 * coordinates on the app's shared Volley queue. On success it hands the JSON to setLocation as a
	 * string. Errors are dropped, so the field keeps its old text.
	 */
	public static void requestingLocationConvert() {
		try {
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ P_latitude + "," + P_longitude + "&sensor=false";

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

			AppController.getInstance().addToRequestQueue(jsObjRequest);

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
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers4));
    			}else if (selectModel.equals("3")) {
    				availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers3));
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
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers4));
		    }else if (selectModel.equals("3")) {
			    availablecars.setText(""+mTag.getResources().getString(R.string.nodrivers3));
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

	/************************** Shows the search popup for a pickup or drop address *******************************/
	public void SearchLocationPopup() {
		// Builds a new dialog on every call; the listeners below capture this dialog and the
		// shared editTextAddress.
		try {
			View view = View.inflate(BookTaxiAct.this,
					R.layout.search_location_popup, null);
			mDialog = new Dialog(BookTaxiAct.this, R.style.dialogwinddow);
			mDialog.setContentView(view);
			FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.search_main), "DroidSans.ttf");

			WindowManager.LayoutParams wmlp = mDialog
					.getWindow().getAttributes();
			wmlp.gravity = Gravity.TOP;
			mDialog.setCancelable(true);
			mDialog.show();
			editTextAddress = (AutoCompleteTextView) mDialog
					.findViewById(R.id.autoCompleteTextView1);
			editTextAddress.setInputType(InputType.TYPE_CLASS_TEXT);

			// When focus leaves, the field is set to its own text; the TextWatcher attached below
			// is in place by then, so this also starts a new autocomplete request.
			editTextAddress
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								String addr = editTextAddress.getText()
										.toString();
								editTextAddress.setText(addr);
							}
						}
					});

			Location_correctImg = (ImageView) mDialog
					.findViewById(R.id.location_correctImg);
			okbtn = (TextView) mDialog.findViewById(R.id.okbtn);
			cancelbtn = (TextView) mDialog.findViewById(R.id.cancelbtn);
			lay_landmark = (LinearLayout) mDialog
					.findViewById(R.id.lay_landmark);
			ed_landmark = (EditText) mDialog.findViewById(R.id.ed_landmark);
			pd_place_type = (TextView) mDialog
					.findViewById(R.id.pd_place_type);
			// Any landmark value other than "no" shows the pickup label and the landmark row, but
			// OK acts only on "yes" or "no".
			if (landmark.equals("no")) {
				lay_landmark.setVisibility(View.GONE);
				pd_place_type.setText(""
						+ mTag.getResources().getString(R.string.droplocation));
			} else {
				pd_place_type.setText(""
						+ mTag.getResources().getString(R.string.picklocation));
			}

			// OK applies the validated address to pickup or drop; if vaildAddress is empty it
			// shows "Invalid Address" and the dialog stays open.
			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (vaildAddress != "") {
							// Set Location Pick From Location InPut Text.
							if (landmark.equals("yes")) {
								// Both a landmark and an address are given, so the pickup text
								// becomes "Landmark, address".
								if (ed_landmark.getText().toString().trim()
										.length() > 0
										&& editTextAddress.getText()
												.toString().trim().length() > 0) {
									// Upper-cases the first character of the landmark, e.g. "near
									// temple" becomes "Near temple"; text that starts with a space
									// keeps that space unchanged.
									String landmark_value = Character
											.toUpperCase(ed_landmark.getText()
													.toString().charAt(0))
											+ ed_landmark
													.getText()
													.toString()
													.substring(
															1);
									// TaxiUtil.Address holds the landmark-prefixed text for
									// display, while pAddress keeps only the typed address.
									TaxiUtil.Address = landmark_value
											+ ", "
											+ editTextAddress.getText()
													.toString();

									TaxiUtil.pAddress = editTextAddress
											.getText().toString();

									PicklocEdt.setText("");

									PicklocEdt.append("" + TaxiUtil.Address);

									vaildAddress = "";

									// Copies the coordinates set by getLocationFromAddress into
									// the shared and local pickup state before the map is moved.
									TaxiUtil.p_lat = TaxiUtil.Latitude;
									TaxiUtil.p_lng = TaxiUtil.Longitude;
									P_latitude = TaxiUtil.p_lat;
									P_longitude = TaxiUtil.p_lng;
									P_Address = TaxiUtil.pAddress;
									System.out
											.println("some_address: TaxiUtil.Address  "
													+ TaxiUtil.Address);
									System.out
											.println("some_address: TaxiUtil.pAddress:  "
													+ TaxiUtil.pAddress);
									System.out
											.println("some_address: P_latitude: "
													+ P_latitude);
									System.out
											.println("some_address: P_longitude:  "
													+ P_longitude);
									// Stores the landmark under "notes"; the branch without a
									// landmark stores an empty value, so an earlier landmark does
									// not carry over.
									SessionSave.saveSession("notes",
											"" + landmark_value,
											BookTaxiAct.this);
									setLocation(P_latitude, P_longitude,
											"pickup");
									FindNearestlocal();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											editTextAddress.getWindowToken(), 0);
									mDialog.dismiss();

								} else if (editTextAddress.getText().toString()
										.trim().length() > 0) {
									TaxiUtil.Address = editTextAddress
											.getText().toString();

									TaxiUtil.pAddress = editTextAddress
											.getText().toString();

									PicklocEdt.setText("");

									PicklocEdt.append("" + TaxiUtil.Address);

									TaxiUtil.p_lat = TaxiUtil.Latitude;
									TaxiUtil.p_lng = TaxiUtil.Longitude;
									P_latitude = TaxiUtil.p_lat;
									vaildAddress = "";
									P_longitude = TaxiUtil.p_lng;
									P_Address = TaxiUtil.pAddress;
									SessionSave.saveSession("notes",
											"", BookTaxiAct.this);
									setLocation(P_latitude, P_longitude,
											"pickup");
									FindNearestlocal();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											editTextAddress.getWindowToken(), 0);
									mDialog.dismiss();

								}
							} else if (landmark.equals("no")) {
								// Set Location Drop To Location InPut Text.
								if (editTextAddress.getText().toString().trim()
										.length() > 0) {
									TaxiUtil.Address = editTextAddress
											.getText().toString();

									DroplocEdt.setText("");

									DroplocEdt.append("" + TaxiUtil.Address);

									DroplocEdt
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.dropoff_focus,
													0, 0, 0);

									// The drop point uses the same geocoded
									// TaxiUtil.Latitude/Longitude as the pickup branch.
									TaxiUtil.d_lat = TaxiUtil.Latitude;
									TaxiUtil.d_lng = TaxiUtil.Longitude;
									vaildAddress = "";

									// Add Drop To Location In Google Map.
									if (TaxiUtil.d_lat != 0) {
										if (dropmap != null)
											dropmap.remove();
										dropmap = map
												.addMarker(new MarkerOptions()
														.position(
																new LatLng(
																		TaxiUtil.d_lat,
																		TaxiUtil.d_lng))
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.map_pick))
														.draggable(false));
									}
									// These drop values are what calculateFareDis checks and sends
									// to the estimate screen.
									D_Address = TaxiUtil.Address;
									D_latitude = TaxiUtil.d_lat;
									D_longitude = TaxiUtil.d_lng;
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											editTextAddress.getWindowToken(), 0);
									mDialog.dismiss();
								} else {
									// A blank drop address shows the unfocused drop icon and
									// leaves the dialog open.
									DroplocEdt
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.dropoff_unfocus,
													0, 0, 0);
								}

							}
						} else {
							ShowToast(BookTaxiAct.this, "Invalid Address");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			cancelbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// hide the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editTextAddress.getWindowToken(), 0);

					mDialog.dismiss();
					// Clears the validation so the next dialog cannot confirm without a new
					// geocode.
					vaildAddress = "";

				}
			});

			editTextAddress.addTextChangedListener(new TextWatcher() {
				String[] search_text;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {

						// Only the text before the first comma is searched, and only spaces are
						// encoded, e.g. "MG Road, Pune" becomes input=MG%20Road.
						search_text = editTextAddress.getText().toString()
								.split(",");

						// The request is limited to India and biased toward the session's
						// PLAT/PLNG position, in the session language.
						jsonurl = "https://maps.googleapis.com/maps/api/place/autocomplete/json"
								+ "?input="
								+ search_text[0].replace(" ", "%20")
								+ "&radius=1000&sensor=true"
								+ "&key="
								+ getString(R.string.search_api_key2)
								+ "&components=country:IN&location="
								+ SessionSave.getSession("PLAT",
										BookTaxiAct.this)
								+ ","
								+ SessionSave.getSession("PLNG",
										BookTaxiAct.this)
								+ "&language="
								+ SessionSave.getSession("Lang",
										BookTaxiAct.this);

						names = new ArrayList<String>();
						Place_id_type = new ArrayList<String>();
						// Cancels the previous paserdata task before starting one for the latest
						// text.
						if (autoPaserdata != null) {
							autoPaserdata.cancel(true);
							autoPaserdata = null;
						}
						autoPaserdata = new paserdata();
						autoPaserdata.execute();

					} catch (Exception ex) {

					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			editTextAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView view, int action_Id,
						KeyEvent event) {
					// Runs on IME Done or on any key event passed with the action; geocoding
					// happens only when vaildAddress is already set, otherwise it shows "Invalid
					// Address".
					if (event != null || action_Id == EditorInfo.IME_ACTION_DONE) {
						// Check if valid address.
						if (vaildAddress.length() > 0) {
							getLocationFromAddress(editTextAddress.getText()
									.toString());

						} else {
							ShowToast(BookTaxiAct.this, "Invalid Address");
						}
					}

					// Returning false lets the default editor action handling continue.
					return false;
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/******************************************** Shows the fetching text in the pickup field **************************************/
	public static void setfetch_address() {
		// Static so other code can show the fetching message in the pickup field; it needs mTag
		// and PicklocEdt to be set first.
		try {
			PicklocEdt.setText("");

			PicklocEdt.append(mTag.getResources().getString(
					R.string.fetching_address));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************** Geocodes the typed address **************************************/
	public void getLocationFromAddress(String strAddress) {

		// Asks the platform Geocoder for at most one match for the typed text.
		Geocoder coder = new Geocoder(BookTaxiAct.this);
		List<android.location.Address> address;
		android.location.Address location;
		try {
			address = coder.getFromLocationName(strAddress, 1);

			if (!address.isEmpty()) {
				location = address.get(0);
				location.getLatitude();
				location.getLongitude();
				System.out.println("LAT-------->" + location.getLatitude());
				System.out.println("LON-------->" + location.getLongitude());
				// Set Location Latitude And Longitude

				TaxiUtil.Latitude = location.getLatitude();
				TaxiUtil.Longitude = location.getLongitude();
				if (editTextAddress.getText().toString().trim().length() > 0) {
					TaxiUtil.Address = editTextAddress.getText().toString();
					vaildAddress = editTextAddress.getText().toString();
				}
			} else {

				/***************************** Google Another Api call for lat lng ********************************/
				if (editTextAddress.getText().toString().trim().length() > 0) {
					TaxiUtil.Address = editTextAddress.getText().toString();
					String some_address = "https://maps.googleapis.com/maps/api/place/details/json?"
							+ "placeid="
							+ place_id
							+ "&key=YOUR_PLACES_API_KEY";
					System.out.println("encode_url" + some_address);
					new GetGeoCoderAddress(some_address).execute();

				}
			}
		} catch (IOException ex) {

			// Geocoder throws IOException when its service or network is unavailable; the error is
			// only logged.
			Log.e("act", "service_not_available", ex);
		} catch (IllegalArgumentException anException) {
			// The log message includes mLastLocation's coordinates.
			String errorString = "invalid_lat_long_used. " + "Latitude = "
					+ mLastLocation.getLatitude() + ", Longitude = "
					+ mLastLocation.getLongitude();
			Log.e("act", errorString, anException);
		}

	}

	/******************************* JSON Parser convert json string to json object *******************************/
	private JSONObject GetAddress(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			String result = Utility.inputStreamToString(entity.getContent())
					.toString();
			return new JSONObject(result);
		} catch (Exception e) {
			return null;
		}
	}

	/****************************** Convert JSON InputStream To String **************************************/
	public static StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

	/************************** Opens the fare estimate for the pickup and drop locations **************************/
	private void calculateFareDis() {
		Log.i("", "d_latitude2 : " + D_latitude + "," + D_longitude);
		// A drop point is required; the pickup point is sent as it is, even if still 0.0.
		if (D_latitude != 0 && D_longitude != 0) {
			AvailableRides mAvailableRides = new AvailableRides();
			mAvailableRides.setpLatitude(P_latitude);
			mAvailableRides.setpLongitude(P_longitude);
			mAvailableRides.setdLatitude(D_latitude);
			mAvailableRides.setdLongitude(D_longitude);

			mAvailableRides.setFromAddress(PicklocEdt.getText().toString()
					.trim());
			mAvailableRides
					.setToAddress(DroplocEdt.getText().toString().trim());

			Intent estimationIntent = new Intent(this,
					EstimateFareActivity.class);
			estimationIntent.putExtra("rides", mAvailableRides);
			// Request code 1001 is the one onActivityResult checks.
			this.startActivityForResult(estimationIntent, ESTIMATE_CODE);
		} else {
			Toast.makeText(this, "Drop location required", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {

		try {
			super.onActivityResult(arg0, arg1, data);
			// Only a successful return from the estimate screen books; a missing intent fails
			// inside the try and shows "Something went wrong".
			if (arg0 == ESTIMATE_CODE && arg1 == RESULT_OK) {
				// Book with the car model chosen in the estimate, then restore the previous one
				AvailableRides estimation = (AvailableRides) data
						.getSerializableExtra("estimation");
				// performClick runs the book_now listener at once, so the swapped model is used
				// for that booking and the previous model is restored right after.
				final String current = carModel;
				carModel = estimation.getModelId();

				book_now.performClick();

				carModel = current;
			}
		} catch (Exception e) {
			Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * ***************************** JSON Parser make new object *******************************
	 */
	private JSONObject getDistanceMatrix(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			String result = Utility.inputStreamToString(entity.getContent())
					.toString();
			return new JSONObject(result);
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * ********* Requests the fare estimate for the pickup and drop points. *******
	 */
	private void getDistanceFare() {
		// Nothing is sent when offline; the response is only checked to be JSON, and a parse
		// failure shows a toast.
		if (isOnline()) {
			FetchDataWithoutProgress dist_fare_api = new FetchDataWithoutProgress(
					BookTaxiAct.this);
			dist_fare_api.response = new FetchListener() {

				@Override
				public void fetchFinish(String result) {
					try {
						new JSONObject(result);
					} catch (JSONException e) {
						Toast.makeText(BookTaxiAct.this,
								"Could not fetch data", Toast.LENGTH_LONG)
								.show();
					}
				}
			};

			dist_fare_api
					.execute(TaxiUtil.APIBase_Path1
							+ "api/fare_estimator.php?"
							+ "pickup_lat="
							+ P_latitude
							+ "&pickup_long="
							+ P_longitude
							+ "&drop_lat="
							+ D_latitude
							+ "&drop_long="
							+ D_longitude);
		}
	}

	/*
	 * ********* Hides the booking views and shows the estimate views. *******
	 */
	void layoutvisible() {
		// Hides the booking, map and zoom views and shows the estimate and confirm views;
		// estimatelay itself is hidden.
		booklay.setVisibility(View.GONE);
		promolayout.setVisibility(View.GONE);
		id_all.setVisibility(View.GONE);
		mapframe.setVisibility(View.GONE);
		img_plus.setVisibility(View.GONE);
		img_minus.setVisibility(View.GONE);
		gps_arrow.setVisibility(View.GONE);
		availablecars.setVisibility(View.GONE);
		estimatelayout.setVisibility(View.VISIBLE);
		confirmlay.setVisibility(View.VISIBLE);
		estimatelay.setVisibility(View.GONE);
		cartypelay.setVisibility(View.VISIBLE);
	}

	/*
	 * **************** Round off taxi Fare. ****************
	 */
	public static double roundOff(double value, int precision) {
		long factor = 0;
		long tmp = 0;
		try {
			if (precision < 0)
				throw new IllegalArgumentException();

			factor = (long) Math.pow(10, precision);

			value = value * factor;

			tmp = Math.round(value);
		} catch (Exception e) {
			e.toString();
		}
		return (double) tmp / factor;

	}

	/*
	 * ****************** Get Distance between source and Drop location. Using
	 * Google Distance Matrix API. ******************
	 */
	private void calculateFareDis1() {
		Log.i("", "d_latitude2 : " + comp_drop_latitude + ","
				+ comp_drop_longitude);
		// Runs only when the drop strings are not empty; the driving-mode distance matrix request
		// is run by CallGoogleMatrixApi1.
		if (!comp_drop_latitude.equals("") && !comp_drop_longitude.equals("")) {
			new CallGoogleMatrixApi1(
					"https://maps.googleapis.com/maps/api/distancematrix/json?"
							+ "origins="
							+ comp_pickup_latitude
							+ ","
							+ comp_pickup_longitude
							+ "&destinations="
							+ comp_drop_latitude
							+ ","
							+ comp_drop_longitude
							+ "&mode=driving&"
							+ "key=YOUR_DISTANCE_MATRIX_API_KEY&"
							+ "sensor=true")
					.execute();

			System.out.println("Google api..https://maps.googleapis.com/maps/api/distancematrix/json?"
					+ "origins="
					+ comp_pickup_latitude
					+ ","
					+ comp_pickup_longitude
					+ "&destinations="
					+ comp_drop_latitude
					+ ","
					+ comp_drop_longitude
					+ "&mode=driving&"
					+ "key=YOUR_DISTANCE_MATRIX_API_KEY&"
					+ "sensor=true");

		}
	}

	/*
	 * ********* User passengers Log id in preferences. ****************
	 */
	public void saveuser_passengers_log_id(String passengers_log_id) {
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		try {
			// Writes to the private "JALLATIA" preferences file; commit writes synchronously
			// before returning.
			pref = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("passengers_log_id", passengers_log_id);
			System.out.println("passengers_log_id>>>>>>>>>>"
					+ passengers_log_id);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ********* User passengers Amount in preferences. ****************
	 */
	public void saveuser_passengers_amt(String passanger_amt) {
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		try {
			// Uses the same "JALLATIA" file under the key "passanger_amt".
			pref = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("passanger_amt", passanger_amt);
			System.out.println("passanger_amt>>>>>>>>>>" + passanger_amt);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ********* User passengers details in Preferences. ****************
	 */
	public void saveuser_detail(String value) {
		SharedPreferences pref;
		SharedPreferences.Editor editor;

		try {

			// Stores the value under "detail" in the same "JALLATIA" file.
			pref = getSharedPreferences("JALLATIA", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("detail", value);
			System.out.println("detail>>>>>>>>>>" + value);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ********* User passengers Count Per Day Hiting. ****************
	 */
	private void getCountData() {
		// Sends the session passenger Id with the current pickup coordinates; current_city_name is
		// logged but not sent.
		String passenger_id = SessionSave.getSession("Id", this);

		if (isOnline()) {
			FetchDataWithoutProgress city_update = new FetchDataWithoutProgress(
					BookTaxiAct.this);
			city_update.response = new FetchListener() {

				@Override
				public void fetchFinish(String result) {
					Log.d("Activity", "fetch city_update finish -- "
							+ result);
					try {
						// The reply is only checked to be JSON; a parse failure shows "Could not
						// fetch data".
						new JSONObject(result);
					} catch (JSONException e) {
						Toast.makeText(BookTaxiAct.this,
								"Could not fetch data", Toast.LENGTH_LONG)
								.show();
					}
				}
			};
			Log.d("act", "passenger_id = " + passenger_id
					+ " - current_city_name = " + current_city_name);
			city_update.execute(TaxiUtil.APIBase_Path1
					+ "api/perday_hiting.php?" + "user_id=" + passenger_id
					+ "&lat=" + P_latitude + "&long=" + P_longitude);
		}

	}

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
            // getDistanceMatrix runs on the worker thread; a null result skips straight to dismissing
            // the dialog.
            matrix_json = getDistanceMatrix(api_url);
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
            matrix_json = getDistanceMatrix(api_url);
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
            } finally {
                httpclient1.getConnectionManager().shutdown();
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
                    // Status 1 means a trip exists. Any other status asks again 10 s later while
                    // this screen lives, until it gets status 1 or hits a failure.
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
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() { if (!isDestroyed()) new AsyncTaskRunner_Payment().execute(); }
                        }, 10000);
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
        private final String detailsUrl;
        public GetGeoCoderAddress(String Url) {
            detailsUrl = Url;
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
                HttpGet httpget = new HttpGet(detailsUrl);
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
            // Without a location in the reply nothing changes.
            if (lat == null) {
                return;
            }
            TaxiUtil.Latitude = Double.valueOf(lat);
            TaxiUtil.Longitude = Double.valueOf(lng);
            TaxiUtil.Address = editTextAddress.getText().toString();
            vaildAddress = editTextAddress.getText().toString();
        }
    }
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
                    predictions = json.getJSONArray("predictions");

                    for (int i = 0; i < predictions.length(); i++) {
                        JSONObject c = predictions.getJSONObject(i);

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

                                // The blocking lookup runs on its own thread; the Handler,
                                // created on the UI thread, hands its result to getLatLong there.
                                final String chosen = text.getText().toString();
                                final Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        final JSONObject json = getLocationInfo(chosen);
                                        handler.post(new Runnable() {
                                            public void run() {
                                                getLatLong(json);
                                            }
                                        });
                                    }
                                };
                                new Thread(r).start();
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
