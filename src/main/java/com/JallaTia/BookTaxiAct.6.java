/*
 * Runs the screen where a rider picks pickup and drop addresses, geocodes them, marks the drop on
 * the map and asks for a fare estimate before booking. A search dialog sends each edit of its text
 * to Places autocomplete through a paserdata task. getLocationFromAddress geocodes the text into
 * TaxiUtil.Latitude/Longitude and sets vaildAddress, which unlocks the dialog's OK button. OK
 * copies those coordinates into pickup or drop state, depending on whether landmark is "yes" or
 * "no". The steps share static fields here and in TaxiUtil, so their order matters. The fare
 * estimate screen returns through onActivityResult, which books with the car model it chose.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.bean.AvailableRides;
import com.JallaTia.task.FetchDataWithoutProgress;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;
import com.JallaTia.util.Utility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/******************************* Class And Global Variable Declaration ****************************/
public class BookTaxiAct extends MainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

	/**
	 * Pickup coordinates, filled when a pickup address is confirmed in the search dialog; static,
	 * and sent by getDistanceFare and getCountData.
	 */
	public static double P_latitude = 0.0, P_longitude = 0.0;
	private static ImageView img_minus, img_plus, gps_arrow;
	public static int z = 0;
	/**
	 * Car model id used when booking; onActivityResult swaps in the estimate's model for one
	 * booking click and then puts this value back.
	 */
	private static String carModel = "1";
	/**
	 * Drop coordinates; they stay 0.0 until a drop address is confirmed, and calculateFareDis
	 * treats zero as no drop chosen.
	 */
	private double D_latitude = 0.0, D_longitude = 0.0;

	String current_city_name = "";
	/**
	 * String forms of pickup and drop coordinates, read only by calculateFareDis1 to build the
	 * distance matrix request.
	 */
	String comp_drop_longitude, comp_drop_latitude, comp_pickup_longitude,
			comp_pickup_latitude;
	private static FrameLayout estimatelayout, mapframe;
	public static TextView PicklocEdt, DroplocEdt;
	private static LinearLayout promolayout, confirmlay, id_all, booklay,
			estimatelay;
	private static RelativeLayout cartypelay;
	ImageView Location_correctImg;
	private static GoogleMap map;
	private Location mLastLocation;
	paserdata autoPaserdata;
	/**
	 * Drop marker on the map; it is removed before a new one is added, so this code keeps at most
	 * one drop marker.
	 */
	private static Marker dropmap;
	/**
	 * Input field of the current search dialog; reassigned each time SearchLocationPopup runs, and
	 * read by getLocationFromAddress.
	 */
	static AutoCompleteTextView editTextAddress;
	Dialog mDialog;
	/**
	 * Dialog mode: "yes" edits the pickup address with an optional landmark, "no" edits the drop
	 * address; it must be set before SearchLocationPopup, which calls equals on it.
	 */
	String landmark;
	/**
	 * Place id used by the place-details request when the Geocoder finds nothing.
	 */
	static String place_id;
	LinearLayout lay_landmark;
	EditText ed_landmark;
	TextView pd_place_type, book_now, okbtn, cancelbtn;
	private String P_Address = "";
	private String D_Address = "";
	/**
	 * Instance reference that the static methods use to reach resources; it must be set before
	 * setfetch_address or the dialog label code runs.
	 */
	public static BookTaxiAct mTag;
	private static TextView availablecars;
	String jsonurl = "";
	/**
	 * Empty until getLocationFromAddress accepts the typed text; cleared again after a successful
	 * OK or on cancel, so each dialog needs a new validation.
	 */
	public static String vaildAddress = "";
	/**
	 * Suggestion lists, replaced with new empty lists on every text change.
	 */
	ArrayList<String> names;
	ArrayList<String> Place_id_type;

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
			this.startActivityForResult(estimationIntent, 1001);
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
			if (arg0 == 1001 && arg1 == RESULT_OK) {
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
	private JSONObject GetMaxtixValue(String url) {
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
}
