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

    private int chour;
    private int cminute;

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
    JSONArray contacts = null;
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
            // The Calendar is built only to read the current second; the hour and minute come from
            // chour and cminute, and the date from the fields that DateSetListner last stored.
            Calendar calendar = Calendar.getInstance();
            updateTimer(chour, cminute, mDay, mMonth, mYear, calendar.get(Calendar.SECOND));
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
    public static RelativeLayout dropppp;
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

}
