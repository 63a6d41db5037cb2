package com.JallaTia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.JallaTia.UserHomeAct;
import com.JallaTia.data.CreditCardData;
import com.JallaTia.data.DriverData;
import com.JallaTia.data.FavouriteData;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The state that the screens share, and the back end's base addresses.
 */
public class TaxiUtil {

	/** The app's API: "lang=..&type=<method>" is appended. */
	public static String APIBase_Path = "https://taxi.example/passengerapi/?";
	/** The site root of the back end's form pages. */
	public static String APIBase_Path1 = "https://taxi.example/";

	public static String mDevice_id = "";
	public static ArrayList<Activity> mActivitylist = new ArrayList<Activity>();
	public static String current_act = "";
	public static Context sContext;
	public static double p_lat, p_lng, d_lat, d_lng;
	public static String p_place = "", d_place = "";
	public static boolean FromFav;
	public static double Latitude, Longitude;
	public static String Address = "", pAddress = "";
	/** The drivers that the last nearest-driver search found. */
	public static ArrayList<DriverData> mDriverdata = new ArrayList<DriverData>();
	/** The passenger's saved cards, ending with the "add card" entry (PaymentOptionsAct). */
	public static ArrayList<CreditCardData> mCreditcardlist = new ArrayList<CreditCardData>();
	/** The passenger's favourite trips (FavouritesAct). */
	public static ArrayList<FavouriteData> mFavouritelist = new ArrayList<FavouriteData>();

	public TaxiUtil(Context context) {
		sContext = context;
	}

	public static boolean isOnline(Context context) {
		return NetworkStatus.isOnline(context);
	}

	/**
	 * Signs the passenger out on the back end; on success clears the session and returns to the
	 * start screen.
	 */
	public static class Logout implements APIResult {
		private final Context context;

		public Logout(String url, Context context, JSONObject json) {
			this.context = context;
			new APIService_Volley_JSON(context, this, json, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess && new JSONObject(result).getInt("status") == 1) {
					SessionSave.saveSession("Id", "", context);
					SessionSave.saveSession("trip_id", "", context);
					for (Activity act : new ArrayList<Activity>(mActivitylist))
						act.finish();
					mActivitylist.clear();
					Intent intent = new Intent(context, UserHomeAct.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, new JSONObject(result).optString("message", result),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
