/*
 * Shows the signed-in passenger's profile, lets them edit it, change the profile picture or
 * password, and leave through the slide menu or logout. Initialize wires the views, fills the
 * country-code spinner from a resource array and starts GetProfile. That request's result is
 * stored in the f_ fields and the session, and mHandler then fills the form and loads the picture
 * from cache or through DownloadImageTask. A picked gallery or camera image goes through
 * onActivityResult into ImageCompressionAsyncTask, which sets encodedImage. The save click
 * compares the form with the session values before EditProfile sends it. The password dialog
 * checks an MD5 hex of the typed old password against the stored hash before Chngepwd runs.
 */
package com.JallaTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.AppCacheImage;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.ImageUtils;
import com.JallaTia.util.RoundedImageView;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAct extends MainActivity {
	private TextView  CancelTxt,back_text,HeadTitle,chngepwd,SaveImg;
	ImageView linechange; 
	private LinearLayout SlideImg;
	private EditText FirstnameEdt,LastnameEdt,EmailEdt,MobileEdt,PasswordEdt;
	/**
	 * The f_ fields hold what the last profile response returned, and the unprefixed ones hold the
	 * trimmed form values read at save time. convertMD5_Value holds the hex digest from the latest
	 * convertMD5 call, which the password submit check and Chngepwd both read.
	 */
	private String f_Firstname,f_Lastname,f_Email,f_Mobile,f_Password,f_login_from,f_countrycode,f_Salutation,f_Picture,
		           Firstname,Lastname,Email,Mobile,Password,convertMD5_Value;	
	 LinearLayout main;
	/**
	 * Bitmap currently treated as the saved profile picture. DownloadImageTask sets it to the
	 * downloaded picture and EditProfile sets it after a successful save; the save click compares
	 * against it to tell whether the picture changed.
	 */
	private Bitmap downImage;
	private RoundedImageView ProfileImg;
	/**
	 * Index into code and the country-code spinner, written while matching the profile's country
	 * code.
	 */
	private int positionFirst;
	
	private ArrayAdapter<String> adapter;
	private TaxiUtil mUtil;
	private Spinner Sal_Spn;
	/**
	 * Salutation follows Sal_Spn's selection and countrycode follows mobilecodespn's selection;
	 * both are sent on save and compared with the session to detect changes.
	 */
	private String Salutation,countrycode = "";
	private Button LogoutBtn;
	/**
	 * Static handle to the live instance; onDestroy clears it only if it still points at this
	 * instance.
	 */
	public static ProfileAct mProfile;
	private Bitmap mBitmap;
	private Uri imageUri;
	/**
	 * Base64 of the compressed PNG from ImageCompressionAsyncTask. It stays empty until a new
	 * picture is picked, and is sent as profile_image either way.
	 */
	private String encodedImage = "";
	 private DisplayImageOptions options;
	public static AppCacheImage appcache;
	private Spinner mobilecodespn;
	private String[] mobilenoary;
	private ArrayAdapter<String> mobileno_adapter;
	/**
	 * val holds the raw country_code entries. code and country are parallel lists filled by index
	 * from those entries, and arryaCountryList holds the labels the spinner shows.
	 */
	private List<String> val = new ArrayList<String>();
	private List<String> code = new ArrayList<String>();
	private List<String> country = new ArrayList<String>();
	private List<String> arryaCountryList = new ArrayList<String>();
	private String[] countryCodeArray;	
	/**
	 * mshowDialog is the loading dialog used by showLoading and closeLoading; dialog is the
	 * change-password dialog, which Chngepwd closes on success.
	 */
	private Dialog mshowDialog,dialog;
	private MenuSlider menu1;
	private SlidingMenu menu;
	
	
	
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.profilelay;
	}
	/**
	 * Each call builds a new non-cancelable dialog and overwrites mshowDialog, so closeLoading can
	 * only dismiss the most recent one.
	 */
	@Override
	public void showLoading(Context context) {

		View alertLayout = View.inflate(context, R.layout.progress_bar, null);
		mshowDialog = new Dialog(context, R.style.dialogwinddow);
		mshowDialog.setContentView(alertLayout);
		mshowDialog.setCancelable(false);
		mshowDialog.show();
	}
	@Override
	protected void onStop() {
		closeLoading();
		super.onStop();
	}
	/**
	 * Any exception is swallowed, including the NullPointerException thrown when no loading dialog
	 * has been created yet.
	 */
	void closeLoading(){
		try {
			if (mshowDialog.isShowing()) {
				mshowDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void Initialize() {
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		mProfile = this;
		appcache = new AppCacheImage();
		// The static context points at this activity until onDestroy puts the application context
		// back.
		TaxiUtil.sContext = this;
		TaxiUtil.current_act="ProfileAct";
		FontHelper.applyFont(this, findViewById(R.id.profile_contain));
		main=(LinearLayout) findViewById(R.id.profile_lay);
		mUtil = new TaxiUtil(this);
		// Makes sure the external storage directory exists; mkdirs creates any missing parent
		// folders as well.
		File file = new File(Environment.getExternalStorageDirectory()+ "/Taxi/Send");
		if (!file.exists())
			file.mkdirs();
		
		// Registered in the shared activity list; onDestroy removes it again.
		TaxiUtil.mActivitylist.add(this);


		SaveImg=(TextView) findViewById(R.id.rightIconTxt);
		SaveImg.setVisibility(View.VISIBLE);
		
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		
		SlideImg=(LinearLayout) findViewById(R.id.leftIconTxt);
		CancelTxt=(TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.GONE);
		back_text=(TextView)findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		HeadTitle=(TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.menu_profile));
		SaveImg.setBackground(getResources().getDrawable(R.drawable.back_green_to_white2));
		SaveImg.setText(getResources().getString(R.string.save));
		
		ProfileImg=(RoundedImageView) findViewById(R.id.profile_img);
		FirstnameEdt=(EditText) findViewById(R.id.firstText1);
		LastnameEdt=(EditText) findViewById(R.id.lastText2);
		EmailEdt=(EditText) findViewById(R.id.emailText1);
		MobileEdt=(EditText) findViewById(R.id.mobileText2);
		// The mobile number cannot be typed here; it only shows the value from the server.
		MobileEdt.setEnabled(false);
		PasswordEdt=(EditText) findViewById(R.id.passwordText3);
		Sal_Spn=(Spinner) findViewById(R.id.salSpn);
		chngepwd=(TextView)findViewById(R.id.chgepwdTxt);
		linechange=(ImageView)findViewById(R.id.linechange);
		LogoutBtn=(Button) findViewById(R.id.logoutBtn);
		

		chngepwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwdDialog();

			}
		});
		// Loader defaults: a spinner drawable while loading, a one-second delay, memory and disk
		// caching, and RGB_565 bitmaps to halve memory per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.my_progress_indeterminate)
				.showImageForEmptyUri(null)
				.showImageOnFail(null).resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).build();
		// Initialises the global ImageLoader singleton with these defaults.
		ImageLoader.getInstance().init(config);
		mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);

		String[] temp = getResources().getStringArray(R.array.country_code);
		countryCodeArray = temp;
		for (String s : countryCodeArray) {
			val.add(s);
		}

		// Each entry is "code&country"; split it into the code list, the country list and a display label
		for (int i = 0; i < val.size(); i++) {
			String print=val.get(i).toString();
			
			// Whitespace is removed before splitting on "&", so an entry such as "+91 & India"
			// yields code "+91" and country "India". An entry without "&" has no second part and
			// throws an index exception.
			countryCodeArray = print.replaceAll("\\s", "").split("&");
			code.add(countryCodeArray[0]);
			country.add(countryCodeArray[1]);
			
			// The label puts the code before the country with spaces between them, so the spinner
			// listener can recover the code as the first token.
			String oneSet=countryCodeArray[0]+ "       " + countryCodeArray[1];
			arryaCountryList.add(oneSet);
		}
		mobileno_adapter = new ArrayAdapter<String>(this,
				R.layout.monthitem_spinnerlay, arryaCountryList);
		mobileno_adapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		mobilecodespn.setAdapter(mobileno_adapter);
		// The dropdown is made as wide as the screen so the full labels fit.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		mobilecodespn.setDropDownWidth(width);

		mobilecodespn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long arg3) {

				// Splitting the label on whitespace leaves the code as the first token; for
				// example "+91       India" gives "+91". The selected view then shows only the
				// code, and countrycode stores it.
				mobilenoary = parent.getItemAtPosition(pos).toString()
						.split("\\s+");

				((TextView) view).setTextColor(getResources().getColor(
						R.color.block));
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) view).setText("" + mobilenoary[0]);
				countrycode = "" + mobilenoary[0];

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// The profile is requested only when online. The loading dialog opens after the request
		// has started, and GetProfile.getResult closes it.
		try {
			if (TaxiUtil.isOnline(ProfileAct.this)) {

				JSONObject mobile_data = new JSONObject();
				mobile_data.put("userid",
						SessionSave.getSession("Id", ProfileAct.this));
				// The GetProfile constructor fires the request itself, so the object is not kept.
				new GetProfile("type=passenger_profile", mobile_data);

				showLoading(ProfileAct.this);

			} else {
				alert_view(ProfileAct.this,
						""
								+ getResources().getString(R.string.message),
						""
								+ getResources().getString(
										R.string.check_internet_connection),
						""
								+ getResources().getString(
										R.string.ok),
						"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		// sal_type must list Mr, Mrs and Miss at positions 0, 1 and 2, because mHandler selects
		// the salutation by those indices.
		adapter=new ArrayAdapter<String>(ProfileAct.this, R.layout.spinneritem_lay,
				getResources().getStringArray(R.array.sal_type));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Sal_Spn.setAdapter(adapter);
		
		
		SlideImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menu.toggle();
			}
		});
		
		
		
		// Salutation holds the text of whatever entry is currently selected.
		Sal_Spn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Salutation=arg0.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		SaveImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				Firstname=FirstnameEdt.getText().toString().trim();
				Lastname=LastnameEdt.getText().toString().trim();
				Email=EmailEdt.getText().toString().trim();
				Mobile=MobileEdt.getText().toString().trim();
				Password=PasswordEdt.getText().toString().trim();
				// The shown drawable is turned back into a bitmap so it can be compared with
				// downImage.
				Drawable mDrawable = ProfileImg.getDrawable();
				Bitmap curbitmap = ImageUtils.drawableToBitmap(mDrawable);
				
				// Every text field must equal its session value, ignoring case, and the bitmap
				// must be the same object as downImage (a reference check, not a pixel check) for
				// the save to count as having no changes.
				if (Mobile.equalsIgnoreCase(SessionSave.getSession("Phone",ProfileAct.this)) &&
						Firstname.equalsIgnoreCase(SessionSave.getSession("FName",ProfileAct.this)) &&
						Lastname.equalsIgnoreCase(SessionSave.getSession("Lname",ProfileAct.this)) &&
						Salutation.equalsIgnoreCase(SessionSave.getSession("Salutation",ProfileAct.this)) &&
						Email.equalsIgnoreCase(SessionSave.getSession("Email",ProfileAct.this)) &&
						countrycode.equalsIgnoreCase(SessionSave.getSession("CountyCode",ProfileAct.this)) &&
						curbitmap==downImage
						) {
					alert_view(ProfileAct.this,
							""
									+ getResources().getString(
											R.string.message),
							""
									+ getResources().getString(
											R.string.no_changes),
							""
									+ getResources().getString(
											R.string.ok), "");
				}
				else {
				
				// The checks run in this order: first name, last name, email, then a non-null
				// mobile. The first failing check stops the save at that step.
				if(validations(ValidateAction.isValidFirstname,
						ProfileAct.this, Firstname))
				{
					if(validations(ValidateAction.isValidLastname,ProfileAct.this, Lastname))
					{
						if(validations(ValidateAction.isValidMail,ProfileAct.this, Email))
						{
							if(validations(ValidateAction.isValueNULL,ProfileAct.this, Mobile))
							{
							
							// f_login_from is only set by GetProfile. If the profile never loaded,
							// this call throws and the outer catch ends the click without sending
							// anything. Both branches build the same request.
							if (f_login_from.equals("3")) {
								
								
								JSONObject mObject = new JSONObject();
						
								mObject.put("passenger_id", SessionSave.getSession("Id",ProfileAct.this));
								mObject.put("email", Email);
								mObject.put("phone", Mobile);
								mObject.put("country_code", countrycode);
								mObject.put("salutation", Salutation);
								mObject.put("firstname", Firstname);
								mObject.put("lastname",Lastname);
								mObject.put("password",  "");
								mObject.put("profile_image", encodedImage);
								new EditProfile(mObject);
							}
							else{
								JSONObject mObject = new JSONObject();
								
								mObject.put("passenger_id", SessionSave.getSession("Id",ProfileAct.this));
								mObject.put("email", Email);
								mObject.put("phone", Mobile);
								mObject.put("country_code", countrycode);
								mObject.put("salutation", Salutation);
								mObject.put("firstname", Firstname);
								mObject.put("lastname",Lastname);
								mObject.put("password",  "");
								mObject.put("profile_image", encodedImage);
								new EditProfile(mObject);
							}
								}
						}
					}
				}
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
		
		// The chooser sends the gallery with request code 0 and the camera with request code 1;
		// onActivityResult switches on these same codes.
		ProfileImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ProfileAct.this)
							.setMessage(
									""
											+ getResources()
													.getString(
															R.string.choose_an_image))
							.setTitle(
									""
											+ getResources()
													.getString(
															R.string.profile_image))
							.setCancelable(true)
							.setNegativeButton(
									""
											+ getResources()
													.getString(
															R.string.gallery),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											System.gc();
											Intent qpenQueryRights = new Intent();
											qpenQueryRights
													.setType("image/*");
											qpenQueryRights
													.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(qpenQueryRights, 0);
											dialog.cancel();
										}
									})
							.setPositiveButton(
									""
											+ getResources()
													.getString(
															R.string.camera),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.cancel();
											// use standard intent to capture
											// an image
											Intent captureIntent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);

											// we will handle the returned data
											// in onActivityResult

											File file = new File(Environment
													.getExternalStorageDirectory()
													+ "/TaxiMobility/img");

											if (!file.exists()) {
												file.mkdirs();
											}

											// The yyyyMMdd_HHmmss timestamp gives each capture its
											// own IMG_ file name.
											String timeStamp = new SimpleDateFormat(
													"yyyyMMdd_HHmmss")
													.format(new Date());
											// imageUri keeps the file URI of the capture target,
											// because onActivityResult case 1 reads the photo from
											// there. The camera app itself receives a content URI
											// from FileProvider under the package name plus
											// ".fileprovider".
											imageUri = Uri.fromFile(new File(
													file.getPath()
															+ File.separator
															+ "IMG_"
															+ timeStamp + ".jpg"));
											captureIntent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													FileProvider.getUriForFile(ProfileAct.this, getPackageName() + ".fileprovider", new File(imageUri.getPath())));
											startActivityForResult(
													captureIntent, 1);
										}
									});
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		
				
			}
		});
		
		
		// Opens the logout confirmation dialog rather than logging out immediately.
		LogoutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				logout();
				
			}
		});
		

	}
	
	/**
	 * A non-empty trip_id in the session means a trip is under way, so the passenger goes to
	 * OngoingTrip; otherwise they go to BookTaxiAct. In both cases this activity finishes.
	 */
	public void book_taxi(View view) {
		if (!SessionSave.getSession("trip_id", ProfileAct.this).equals("")) {
			showLoading(ProfileAct.this);
			Intent mIntent  = new Intent(ProfileAct.this, OngoingTrip.class);
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			startActivity(mIntent);
			finish();
		} else {
			showLoading(ProfileAct.this);
			Intent mIntent  = new Intent(ProfileAct.this, BookTaxiAct.class);
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			startActivity(mIntent);
			finish();
		}

	}
	
	
	
	/**
	 * Sends the edited profile when constructed. On status 1 it copies the form into the session
	 * and makes the current bitmap the new downImage, so an immediate second save is reported as
	 * having no changes.
	 */
	private class EditProfile implements APIResult
	{
		public EditProfile(JSONObject mObject)
		{
			new APIService_Volley_JSON(ProfileAct.this, EditProfile.this, mObject, false).execute("type=edit_passenger_profile");
		}
		@Override
		public void getResult(boolean isSuccess, final String object) {
			if (isSuccess) {
				try{
				

				JSONObject mobile_result = new JSONObject(object);
				int status=mobile_result.getInt("status");
				if(status==1)
				{
					// Values are read again from the views at response time, not taken from the
					// copies made when save was clicked.
					SessionSave.saveSession("Email","" +EmailEdt.getText().toString().trim(), ProfileAct.this);
					SessionSave.saveSession("Phone","" +MobileEdt.getText().toString().trim(), ProfileAct.this);
					SessionSave.saveSession("FName","" +FirstnameEdt.getText().toString().trim(), ProfileAct.this);
					SessionSave.saveSession("Lname","" +LastnameEdt.getText().toString().trim(), ProfileAct.this);
					SessionSave.saveSession("CountyCode", "" +countrycode, ProfileAct.this);
					SessionSave.saveSession("Salutation",Salutation, ProfileAct.this);
					SessionSave.saveSession("ProfileImage", "" +mobile_result.getString("profile_image"), ProfileAct.this);
					Drawable mDrawable = ProfileImg.getDrawable();
					Bitmap mBitmaps = ImageUtils.drawableToBitmap(mDrawable);
					downImage=mBitmaps;
					
					alert_view(ProfileAct.this,
							"" + getResources().getString(R.string.message),""+mobile_result.getString("message"),
							"" +
									getResources().getString(
											R.string.ok), "");
				}
				else{
					// Any status other than 1 shows the server's message and leaves the session
					// unchanged.
					alert_view(ProfileAct.this,
							"" + getResources().getString(R.string.message),""+mobile_result.getString("message"),
							"" +
									getResources().getString(
											R.string.ok), "");
					
				}
			}catch(Exception e){
				e.printStackTrace();
				// If the response cannot be parsed, the raw response text is shown as a toast.
				ShowToast(ProfileAct.this, "" + object);
			}
		}
			else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ShowToast(ProfileAct.this, object);
					}
				});
			}
		}
		
	}
	
	/**
	 * Loads the profile. Each element of the detail array overwrites the f_ fields and the
	 * session, and then posts to mHandler, so the last element decides what the form shows.
	 */
	private class GetProfile implements APIResult {
		public GetProfile(String url, JSONObject status) {

			new APIService_Volley_JSON(ProfileAct.this, GetProfile.this,
					status, false).execute(url);

		}

		@Override
		public void getResult(boolean isSuccess, final String result) {
			// The loading dialog is closed first, whatever the outcome.
			closeLoading();
			if (isSuccess) {
				JSONObject mJsonResponse;
				try {
					mJsonResponse = new JSONObject(result);
					int status = mJsonResponse.getInt("status");
					if (status == 1) {
						JSONArray detail = mJsonResponse.getJSONArray("detail");
						for (int i = 0, size = detail.length(); i < size; i++) {
							f_Firstname = detail.getJSONObject(i).getString(
									"name");
							f_Lastname = detail.getJSONObject(i).getString(
									"lastname");
							f_Email = detail.getJSONObject(i).getString("email");
							f_Picture = detail.getJSONObject(i).getString("profile_image");
							f_Mobile = detail.getJSONObject(i).getString("phone");
							f_Password = detail.getJSONObject(i).getString(
									"password");
							f_countrycode=detail.getJSONObject(i).getString(
									"country_code");
							SessionSave.saveSession("ProfileImage",f_Picture, ProfileAct.this);
							
							// The server's password value is stored as encrypt_password. The
							// password dialog compares the MD5 hex of the typed old password with
							// this value.
							SessionSave.saveSession("encrypt_password", "" + detail.getJSONObject(i).getString("password"), ProfileAct.this);
							f_Salutation=detail.getJSONObject(i).getString("salutation");
							f_login_from=detail.getJSONObject(i).getString("login_from");
							
							SessionSave.saveSession("Email",f_Email, ProfileAct.this);
							SessionSave.saveSession("Phone",f_Mobile, ProfileAct.this);
							SessionSave.saveSession("FName",f_Firstname, ProfileAct.this);
							SessionSave.saveSession("Lname",f_Lastname, ProfileAct.this);
							SessionSave.saveSession("CountyCode",f_countrycode, ProfileAct.this);
							SessionSave.saveSession("Salutation", f_Salutation, ProfileAct.this);
							
							
							// Select the spinner entry matching the profile's country code
							try{
							// Takes the first code equal to the profile's country code, ignoring
							// case, and selects it. positionFirst is also written when an entry
							// does not match, but only a matched index reaches setSelection; if
							// nothing matches, the spinner keeps its current entry.
							for(int j=0;j<code.size();j++){

								String str = code.get(j);
								if (f_countrycode
										.equalsIgnoreCase(str)) {
									positionFirst=j;
									mobilecodespn.setSelection(positionFirst);
									 System.out.println("positionFirst "+positionFirst);
									 break;
								}else{
									positionFirst=93;
								}
							}
							}catch (Exception e) {
								e.printStackTrace();
							}
							
							// login_from "0" or "1" shows both the change-password link and its
							// divider, "3" hides both, and any other value hides the link but
							// keeps the divider.
							if(f_login_from.equals("0") || f_login_from.equals("1")){
								chngepwd.setVisibility(View.VISIBLE);	
								linechange.setVisibility(View.VISIBLE);
							}else if(f_login_from.equals("3")){
								chngepwd.setVisibility(View.GONE);				
								linechange.setVisibility(View.GONE);                               
							}
							else{
								chngepwd.setVisibility(View.GONE);
								linechange.setVisibility(View.VISIBLE);
							}
							// The form is filled through the handler rather than directly from
							// this callback.
							mHandler.sendEmptyMessage(0);
							
						}
						
						
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ShowToast(ProfileAct.this, result);
							}
						});

					}

				} catch (Exception e) {
				e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * This Handler is created with the activity instance, on the main thread, so handleMessage
	 * runs on the UI thread and may touch the views.
	 */
	Handler mHandler = new Handler() {
		 public void handleMessage(Message msg) {
	 if (msg.what == 0) {
	  String img = "" + f_Picture;
	  // With no picture URL the default drawable is shown. Otherwise loadBitmap reports whether
	  // the cache already held the image, and only on a miss does a download start.
	  if(!f_Picture.equals("")){
		  boolean is_available = AppCacheImage.loadBitmap(img, ProfileImg);
		  if (!is_available) {
		   DownloadImageTask downImg = new DownloadImageTask(ProfileImg);
		   downImg.execute(img);
		   SessionSave.saveSession("ProfileImage", f_Picture, ProfileAct.this);
		  }  
	  }else{
		  ProfileImg.setImageResource(R.drawable.profile_image);
	  }
			closeLoading();
			main.setVisibility(View.VISIBLE);
		FirstnameEdt.setText(f_Firstname);
		LastnameEdt.setText(f_Lastname);
		EmailEdt.setText(f_Email);
		MobileEdt.setText(f_Mobile);
		PasswordEdt.setText(f_Password);
	
		
		// The salutation maps to spinner positions Mr 0, Mrs 1 and Miss 2, ignoring case; any
		// other value leaves the spinner where it is.
		if(f_Salutation.equalsIgnoreCase("Miss")){
			Sal_Spn.setSelection(2);
		}
		
		if(f_Salutation.equalsIgnoreCase("Mrs")){
			Sal_Spn.setSelection(1);
		}
		
		if(f_Salutation.equalsIgnoreCase("Mr")){
			Sal_Spn.setSelection(0);
		}	
		
		SessionSave.saveSession("Email", f_Email, ProfileAct.this);
		SessionSave.saveSession("Phone", f_Mobile, ProfileAct.this);
		SessionSave.saveSession("FName", f_Firstname, ProfileAct.this);
		SessionSave.saveSession("Lname", f_Lastname, ProfileAct.this);
		SessionSave.saveSession("Salutation", f_Salutation, ProfileAct.this);
		
	 }
   }
 };
	 
	 /**
	  * Downloads a picture on a background thread. Any failure is printed and results in null.
	  */
	 private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		   ImageView bmImage;

		   public DownloadImageTask(ImageView bmImage) {
		    this.bmImage = bmImage;
		   }

		   protected void onPreExecute() {
		    super.onPreExecute();
		   }

		   protected Bitmap doInBackground(String... urls) {
		    String urldisplay = urls[0];

		    Bitmap mIcon11 = null;
		    try {
		     InputStream in = new java.net.URL(urldisplay).openStream();
		     try {
		      mIcon11 = BitmapFactory.decodeStream(in);
		     } finally {
		      in.close();
		     }
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		    return mIcon11;
		   }

		   /**
		    * The result is cached under f_Picture, whatever that field holds when the task
		    * finishes, then shown from the cache and kept as downImage for the save check.
		    */
		   protected void onPostExecute(Bitmap result) {
		    super.onPostExecute(result); 
			
		      AppCacheImage.addBitmapToMemoryCache(f_Picture, result);
		       AppCacheImage.loadBitmap(f_Picture, ProfileImg);
		       downImage=result;
		    
		    }
	 }	  
	 
	 
	 /**
	  * Turns a picked or captured image into an upright bitmap of at most 512 pixels per side,
	  * sets encodedImage to its Base64 PNG, and shows the bitmap. A non-cancelable dialog stays up
	  * while this runs.
	  */
	 private class ImageCompressionAsyncTask extends
		AsyncTask<String, Void, Bitmap> {
	private String result;
	private Dialog mDialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		View alertLayout = View.inflate(ProfileAct.this,
				R.layout.progress_bar, null);
		mDialog = new Dialog(ProfileAct.this, R.style.NewDialog);
		mDialog.setContentView(alertLayout);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	
	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// params[0] is the URI string from onActivityResult, and getRealPathFromURI resolves
			// it to a file path before decoding.
			result = getRealPathFromURI(params[0]);
			File file = new File(result);
			mBitmap = decodeImageFile(file);
			int orientation;
			if (mBitmap != null) {
				// Rotate the image upright according to its EXIF orientation
				Matrix matrix = new Matrix();
				try {
					ExifInterface exif = new ExifInterface(
							file.getAbsolutePath());
					// A missing orientation tag reads as ORIENTATION_NORMAL and no rotation is
					// applied. An unreadable EXIF block is ignored and the bitmap is kept as
					// decoded.
					orientation = exif
							.getAttributeInt(ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
					if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
						matrix.postRotate(180);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
								mBitmap.getWidth(), mBitmap.getHeight(),
								matrix, true);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
						matrix.postRotate(90);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
								mBitmap.getWidth(), mBitmap.getHeight(),
								matrix, true);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
						matrix.postRotate(270);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
								mBitmap.getWidth(), mBitmap.getHeight(),
								matrix, true);
					}
				} catch (IOException e) {
				}
			}
			
			// PNG ignores the quality given below, so a large picture is scaled down first.
			int side = Math.max(mBitmap.getWidth(), mBitmap.getHeight());
			// Both sides are scaled by 512/side with integer division, so a 4000x3000 bitmap has
			// side 4000 and becomes 4000*512/4000 by 3000*512/4000, which is 512x384. A null
			// bitmap throws here and the catch below shows a toast.
			if (side > 512)
				mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() * 512 / side, mBitmap.getHeight() * 512 / side, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Byte counts strictly between 100000 and 200000 choose quality 80, above 200000
			// choose 60, and anything else, including exactly 200000, chooses 100. At 4 bytes per
			// pixel, a 512x384 bitmap is 786432 bytes and takes the 60 branch.
			if (mBitmap.getByteCount() > 100000
					&& mBitmap.getByteCount() < 200000) {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			} else if (mBitmap.getByteCount() > 200000) {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
			} else {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}

			byte[] profileimg = out.toByteArray();
			// encodedImage is written on the background thread and later read by the save click on
			// the UI thread.
			encodedImage = Base64.encodeToString(profileimg, Base64.DEFAULT);

		} catch (Exception e) {
			// On failure a toast is shown on the UI thread, and the method still returns whatever
			// mBitmap holds.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowToast(
							ProfileAct.this.getApplicationContext(),
							""
									+ getResources().getString(
											R.string.please_select_image_from_valid_path));
				}
			});
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The background is cleared so only the new bitmap is shown.
		ProfileImg.setBackgroundResource(0);
		ProfileImg.setImageBitmap(bitmap);

	}
}
	
	
	 /**
	  * Only RESULT_OK is handled. Request 0 (gallery) passes the returned data URI, and request 1
	  * (camera) passes imageUri, which was set when the camera was launched. Exceptions are
	  * ignored.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			try {
				System.gc();
				switch (requestCode) {
				case 0:
					new ImageCompressionAsyncTask().execute(data.getDataString());
					break;
				case 1:
					try {
						new ImageCompressionAsyncTask()
								.execute(imageUri.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}

			} catch (Exception e) {
			}

	}

	 }
	
	/**
	 * Handles slide-menu items. Most of them start another activity and finish this one; customer
	 * support, logout and the profile item itself close the menu first.
	 */
	public void ClickMethod(View view) {

		switch (view.getId()) {
		case R.id.book_taxi:
			showLoading(ProfileAct.this);
			if (!SessionSave.getSession("trip_id", ProfileAct.this).equals("")) {
				Intent	bookintent  = new Intent(ProfileAct.this, OngoingTrip.class);
				startActivity(bookintent);
				finish();
			} else {
				Intent	bookintent  = new Intent(ProfileAct.this, BookTaxiAct.class);
				startActivity(bookintent);
				finish();
			}

			break;

		case R.id.menu_about:
			
			showLoading(ProfileAct.this);
			Intent intent = new Intent(ProfileAct.this, AboutAct.class);
			startActivity(intent);
			finish();
			
			break;
		case R.id.menu_customer_support:
			menu.toggle();
			customer_support_view(ProfileAct.this,""
					+ getResources().getString(R.string.call_title), ""
					+ getResources().getString(R.string.call_msg), "" + 
					getResources().getString(R.string.call_cancel), "" +
							getResources().getString(R.string.call_ok));
			
		
			break;

		case R.id.menu_emergency_contact:

			 intent = new Intent(ProfileAct.this, SOS_ACT.class);
			startActivity(intent);
			finish();
			break;

		case R.id.menu_fare:

			 intent = new Intent(ProfileAct.this, FareAct.class);
			showLoading(ProfileAct.this);
			startActivity(intent);
			finish();
			break;
		case R.id.menu_favourites:
			
			intent = new Intent(ProfileAct.this, FavouritesAct.class);
			showLoading(ProfileAct.this);
			startActivity(intent);
			finish();
			
			break;

		case R.id.menu_gettaxi:
			try {
				if (!SessionSave.getSession("trip_id", ProfileAct.this)
						.equals("")) {
					showLoading(ProfileAct.this);
					intent = new Intent(
							ProfileAct.this,
							OngoingTrip.class);
					intent.setFlags(810123264);
					startActivity(intent);
					finish();
				} else {
					alert_view(ProfileAct.this, ""
							+ getResources().getString(R.string.message), ""
							+ getResources().getString(R.string.no_going_trip),
							""
									+ getResources().getString(
											R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		
		case R.id.menu_history:
			showLoading(ProfileAct.this);
			intent = new Intent(ProfileAct.this, TripHistoryAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.menu_invite:

			intent = new Intent(ProfileAct.this, InviteFriendAct.class);
			showLoading(ProfileAct.this);
			startActivity(intent);
			finish();
			break;
		// The menu closes before the two-argument logout call, and any exception from that call is
		// ignored.
		case R.id.menu_logout:
			menu.toggle();
			try {

				logout(ProfileAct.this,0);

			} catch (Exception e) {
			}

			break;
		// This item is the current screen, so it only closes the menu.
		case R.id.menu_me:
			menu.toggle();
			break;
		case R.id.menu_payment:

			showLoading(ProfileAct.this);
			intent = new Intent(ProfileAct.this, PaymentOptionsAct.class);
			startActivity(intent);
			finish();
			break;
			
			
		case R.id.menu_settings:

			showLoading(ProfileAct.this);
			intent = new Intent(ProfileAct.this, Language.class);
			startActivity(intent);
			finish();
			break;
			
			
		case R.id.menu_wallet:

			showLoading(ProfileAct.this);
			intent = new Intent(ProfileAct.this, WalletAct.class);
			startActivity(intent);
			finish();
			break;
		
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open slide menu and consumes the key; otherwise normal back handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		// The loading dialog is dismissed only if it is still showing.
		if (mshowDialog != null) {
			if (mshowDialog.isShowing()) {
				mshowDialog.dismiss();
				mshowDialog = null;
			}
		}
		// The static context and mProfile are reset only if they still refer to this instance, so
		// a newer instance's references survive.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		if (mProfile == this)
			mProfile = null;
		super.onDestroy();
	}
	
	
	
	//CHANGE PASSWORD DIALOG
	public void changePwdDialog(){
		// Each call inflates a new dialog and stores it in the dialog field, which Chngepwd later
		// closes on success.
		View alertLayout = View.inflate(ProfileAct.this,
				R.layout.changepwd, null);
		dialog = new Dialog(ProfileAct.this, R.style.dialogwinddow);
		dialog.setContentView(alertLayout);
		dialog.setCancelable(true);
		dialog.show();
		
		FontHelper.applyFont(ProfileAct.this, dialog.findViewById(R.id.rootlay));
		final EditText oldpwd=(EditText) dialog.findViewById(R.id.oldpwd);
		final EditText newpwd=(EditText) dialog.findViewById(R.id.newpwd);
		final EditText confirmpwd=(EditText) dialog.findViewById(R.id.confirmpwd);
		final TextView hideoldpwd=(TextView) dialog.findViewById(R.id.hideoldpwd);
		final TextView hidenewpwd=(TextView) dialog.findViewById(R.id.hidenewpwd);
		final TextView hideconfirmpwd=(TextView) dialog.findViewById(R.id.hideconfirmpwd);
		Button submit=(Button) dialog.findViewById(R.id.submit);
		Button cancel=(Button) dialog.findViewById(R.id.cancel);
		// The toggle's text decides the direction: "show" makes the field visible and switches the
		// text to "hide", and any other text masks the field again.
		hidenewpwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hidenewpwd.getText().toString().equals(getResources().getString(R.string.show))) {
					newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
					    hidenewpwd.setText(""+getResources().getString(R.string.hide));

				} else {
					newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 hidenewpwd.setText(""+getResources().getString(R.string.show));
				}
			}
		});
		
		// Losing focus hides the toggle and re-masks the field, resetting the toggle text to
		// "show" so the next focus starts masked.
		newpwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
               		 hidenewpwd.setVisibility(View.VISIBLE);
               	 }
                else{
               		 hidenewpwd.setVisibility(View.GONE);
               		 newpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
               		 if((hidenewpwd.getText().toString()).equals(getResources().getString(R.string.hide))){
               			 hidenewpwd.setText(""+getResources().getString(R.string.show));
               		 }
                }
			}
		});
		hideoldpwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hideoldpwd.getText().toString().equals(getResources().getString(R.string.show))) {
					oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
					    hideoldpwd.setText(""+getResources().getString(R.string.hide));

				} else {
					oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 hideoldpwd.setText(""+getResources().getString(R.string.show));
				}
			}
		});
		
		oldpwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
               		 hideoldpwd.setVisibility(View.VISIBLE);
               	 }
                else{
               		 hideoldpwd.setVisibility(View.GONE);
               		 oldpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
               		 if((hideoldpwd.getText().toString()).equals(getResources().getString(R.string.hide))){
               			 hideoldpwd.setText(""+getResources().getString(R.string.show));
               		 }
                }
			}
		});
		hideconfirmpwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hideconfirmpwd.getText().toString().equals(getResources().getString(R.string.show))) {
					confirmpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
					hideconfirmpwd.setText(""+getResources().getString(R.string.hide));

				} else {
					confirmpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					hideconfirmpwd.setText(""+getResources().getString(R.string.show));
				}
			}
		});
		
		confirmpwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					hideconfirmpwd.setVisibility(View.VISIBLE);
               	 }
                else{
                	hideconfirmpwd.setVisibility(View.GONE);
                	confirmpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
               		 if((hideconfirmpwd.getText().toString()).equals(getResources().getString(R.string.hide))){
               			hideconfirmpwd.setText(""+getResources().getString(R.string.show));
               		 }
                }
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				try
				{
					String oldpassword =oldpwd.getText().toString().trim();
					String newPassword=newpwd.getText().toString().trim();
					String confirmpswd=confirmpwd.getText().toString().trim();
					
					
							// Checks run in this order: old password present, new password present
							// and at least 4 characters, confirmation present and at least 4
							// characters, then new equals confirmation. For example, a new
							// password of "abc" stops at password_min_character.
							if (oldpassword.length() > 0) {
					 
								if (newPassword.length() > 0) {
									if (newPassword.length() > 3) {
										if (confirmpswd.length() > 0) {
											if (confirmpswd.length() > 3) {
												if (newPassword.equals(confirmpswd)) {

													// convertMD5 leaves its digest in convertMD5_Value.
													// That value is compared with the stored hash, then
													// overwritten by the new password's digest, which
													// Chngepwd saves if the server accepts the change.
													convertMD5(oldpassword);
													String oldpwd=SessionSave.getSession("encrypt_password",ProfileAct.this);

													if (oldpwd.equals(convertMD5_Value)) {
														convertMD5(newPassword);
														
														new Chngepwd(dialog,oldpassword, newPassword);
														
													} else {
														Toast.makeText(
																ProfileAct.this,
																""+getResources().getString(R.string.old_password_mismatch_with_password),
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {

													Toast.makeText(
															ProfileAct.this,
															""+getResources().getString(R.string.confirmation_password_mismatch_with_password),
															Toast.LENGTH_SHORT)
															.show();

												}
											} else {
												Toast.makeText(
														ProfileAct.this,
														""+getResources().getString(R.string.password_min_character),
														Toast.LENGTH_SHORT).show();

											}
										} else {

											Toast.makeText(
													ProfileAct.this,
													""+getResources().getString(R.string.enter_the_confirmation_password),
													Toast.LENGTH_SHORT).show();

										}
					 
									} else {
										Toast.makeText(ProfileAct.this, ""+getResources().getString(R.string.password_min_character),
												Toast.LENGTH_SHORT).show();
					 
									}
								} else {
									Toast.makeText(ProfileAct.this,  ""+getResources().getString(R.string.enter_the_new_password),
											Toast.LENGTH_SHORT).show();
					 
								}
							} else {
								Toast.makeText(
										ProfileAct.this,
										""+getResources().getString(R.string.enter_the_old_password),
										Toast.LENGTH_SHORT).show();
					 
							}
					 
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		
				
				
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		
	}
	
	
	/**
	 * Sends the password change when constructed. old_password is the stored encrypt_password
	 * value, not the typed text, and new_password and confirm_password both carry the new plain
	 * password.
	 */
	class Chngepwd implements APIResult {

		private Dialog dialog;

		public Chngepwd(Dialog dialog, String oldpswd, String newpswd) 
		{
			try 
			{
				this.dialog = dialog;
				JSONObject status = new JSONObject();
				status.put("id", SessionSave.getSession("Id",ProfileAct.this));
				status.put("new_password", newpswd);
				status.put("confirm_password", newpswd);
				status.put("old_password", SessionSave.getSession("encrypt_password",ProfileAct.this));				
				
				new APIService_Volley_JSON(ProfileAct.this, Chngepwd.this,status, false).execute("type=chg_password_passenger");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		public void getResult(boolean isSucess, String result) 
		{		   
           try
           {
			
			if (isSucess) 
			{
				JSONObject dataobj = new JSONObject(result);

				String message = dataobj.getString("message");
				String status = dataobj.getString("status");
			
				// Status is compared as the string "1". Only then are the new hash saved and the
				// dialog closed; the server message is shown in either case.
				if (status.equals("1")) 
				{
					SessionSave.saveSession("encrypt_password", "" +convertMD5_Value, ProfileAct.this);
					dialog.cancel();
				}
				alert_view(ProfileAct.this, ""
						+ getResources().getString(R.string.message),
						message, ""
								+ getResources().getString(R.string.ok),
						"");
				
			} 
			else 
			{
				// On a failed request the raw result text is shown in the alert.
				alert_view(ProfileAct.this, ""
					+ getResources().getString(R.string.message),
					""+result, ""
					+ getResources().getString(R.string.ok),
					"");
				 
				
			}
			
           }catch (JSONException e) {
			e.printStackTrace();
			}
           
		}
		
	}
	
	/**
	 * The digest is read as a positive BigInteger and formatted as 32 lowercase hex digits with
	 * zero padding, so leading zero bytes are kept. The bytes come from the platform default
	 * charset. On error convertMD5_Value keeps its previous value.
	 */
	public void convertMD5(String password) {
		MessageDigest m;
		try {
			m = MessageDigest.getInstance("MD5");

			byte[] data = password.getBytes();
			m.update(data, 0, data.length);
			BigInteger i = new BigInteger(1, m.digest());
			convertMD5_Value= String.format("%1$032x", i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for confirmation first. Yes dismisses the dialog and, only if the session's Logout
	 * value is empty, sends passenger_logout and calls fbLogout; otherwise it shows the bookedtaxi
	 * toast. No just dismisses the dialog.
	 */
	public void logout() {
		try {
			View alertLayout = View.inflate(ProfileAct.this,
					R.layout.netcon_lay, null);
			final Dialog alertDialog = new Dialog(ProfileAct.this,
					R.style.dialogwinddow);
			alertDialog.setContentView(alertLayout);
			alertDialog.setCancelable(false);
			alertDialog.show();

			FontHelper.applyFont(ProfileAct.this,
					alertDialog.findViewById(R.id.alert_id));

			TextView title = (TextView) alertDialog
					.findViewById(R.id.title_text);
			TextView message = (TextView) alertDialog
					.findViewById(R.id.message_text);

			Button success = (Button) alertDialog
					.findViewById(R.id.button_success);
			Button failure = (Button) alertDialog
					.findViewById(R.id.button_failure);
			title.setText("" + getResources().getString(R.string.message));
			message.setText("" + getResources().getString(R.string.confirmlogout));
			success.setText("" + getResources().getString(R.string.yes));
			failure.setText("" + getResources().getString(R.string.no));

			success.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						alertDialog.dismiss();

						JSONObject mFreeR = new JSONObject();
						mFreeR.put("id", SessionSave.getSession("Id",ProfileAct.this));
						if (SessionSave.getSession("Logout", ProfileAct.this)
								.equals("")) {
							new TaxiUtil.Logout("type=passenger_logout", ProfileAct.this,
									mFreeR);
							fbLogout();
						} else {
							ShowToast(ProfileAct.this, ProfileAct.this.getResources().getString(R.string.bookedtaxi));
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			failure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
