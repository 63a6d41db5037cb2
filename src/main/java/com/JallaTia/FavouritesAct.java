/*
 * Shows the passenger's favourites in a list. Each time the activity resumes, it sends the session
 * passenger id to the get_favourite_list API through GetFavlist. GetFavlist's callback refills the
 * shared TaxiUtil.mFavouritelist, switches between the list and the no-data text, and posts
 * message 0 to mHandler, which attaches a new FavouriteAdapter to the ListView. Initialize sets up
 * the sliding menu and the header. ClickMethod sends menu taps to other screens and usually
 * finishes this one. The activity stores itself in TaxiUtil statics, and onDestroy undoes only the
 * entries that still point to it.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.adapter.FavouriteAdapter;
import com.JallaTia.data.FavouriteData;
import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : Favourites activity :This class is used to show the favourite
 *              list
 * 
 */

public class FavouritesAct extends MainActivity {
	private SlidingMenu menu;
	private LinearLayout CancelBtn, rightlay, favlay;
	public Dialog mDialog;
	private TextView AddFavImg, HeadTitle, CancelTxt, EditFavImg, nodataTxt;
	/**
	 * Static handle to the live instance, set in Initialize and cleared in onDestroy only while it
	 * still refers to that same instance.
	 */
	public static FavouritesAct mFavourite;
	TextView back_text;
	private MenuSlider menu1;
	private ListView List;
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.favouritelay;
	}

	@Override
	public void Initialize() {
		mFavourite=this;
		TaxiUtil.sContext = FavouritesAct.this;
		FontHelper.applyFont(this, findViewById(R.id.frame_lay),
				"DroidSans.ttf");
		FontHelper.applyFont(this, findViewById(R.id.fav_lay2),
				"DroidSans.ttf");
		TaxiUtil.mActivitylist.add(this);

		// menu is still null when passed here; the field is only assigned from the slidemenu
		// return on the next line, and every later toggle uses that object.
		menu1 = new MenuSlider(FavouritesAct.this, menu);
		menu = menu1.slidemenu(FavouritesAct.this);

		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		// In the header, the left icon text and right layout are hidden while the back text and
		// the edit-favourite layout are shown.
		CancelTxt.setVisibility(View.GONE);
		back_text =  (TextView)findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		rightlay = (LinearLayout) findViewById(R.id.rightlay);
		rightlay.setVisibility(View.GONE);
		favlay = (LinearLayout) findViewById(R.id.editfavlay);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		favlay.setVisibility(View.VISIBLE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.menu_favourites));
		AddFavImg = (TextView) findViewById(R.id.addIconTxt);
		EditFavImg = (TextView) findViewById(R.id.editIconTxt);
		List=(ListView)findViewById(R.id.list);
		List.setDivider(null);
		CancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menu.toggle();
			}
		});

		AddFavImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the editor in add mode through the "ADD" extra; no reload happens here
				// because onResume fetches the list again when this screen returns.
				Intent inti = new Intent(FavouritesAct.this,
						EditFavouriteAct.class);
				inti.putExtra("ADD", true);
				startActivity(inti);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, so a favourite added in the editor appears
		// without extra calls. When offline, only an alert is shown and the current list stays on
		// screen. Any exception is printed and swallowed.
		try {
		    JSONObject job = new JSONObject();
			job.put("passenger_id", SessionSave.getSession("Id",FavouritesAct.this));
			if(TaxiUtil.isOnline(FavouritesAct.this))
			{
				new GetFavlist("type=get_favourite_list",job);
			}
			else
			{
				alert_view(FavouritesAct.this, ""+getResources().getString(R.string.message),  ""+getResources().getString(R.string.check_internet_connection), ""+getResources().getString(R.string.ok), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses by the tapped menu id. Most cases show loading, start the target screen and finish
	 * this one; the favourites entry only closes the menu, since this screen is already shown.
	 */
	public void ClickMethod(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.menu_me:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, ProfileAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_history:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, TripHistoryAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_favourites:
			menu.toggle();
			break;
		case R.id.menu_gettaxi:
			try {
				// An ongoing trip exists only when the session "trip_id" is non-empty; in that
				// case OngoingTrip is started with flags that clear the task, and otherwise an
				// alert says there is no trip.
				if (!SessionSave.getSession("trip_id", FavouritesAct.this)
						.equals("")) {
					showLoading(FavouritesAct.this);
					i = new Intent(FavouritesAct.this, OngoingTrip.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
							| Intent.FLAG_ACTIVITY_NO_ANIMATION
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				} else {
					alert_view(FavouritesAct.this, ""+getResources().getString(R.string.message), 
							  ""+getResources().getString(R.string.no_going_trip), 
							  ""+getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.menu_wallet:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, WalletAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_payment:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, PaymentOptionsAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_fare:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, FareAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_about:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, AboutAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.book_taxi:
			showLoading(FavouritesAct.this);
			// Unlike menu_gettaxi, this case always leaves the screen: it opens OngoingTrip when a
			// trip id is stored and BookTaxiAct when it is not.
			if (!SessionSave.getSession("trip_id", FavouritesAct.this).equals("")) {
				i = new Intent(FavouritesAct.this, OngoingTrip.class);
				startActivity(i);
				finish();
			}else {
				i = new Intent(FavouritesAct.this, BookTaxiAct.class);
				startActivity(i);
				finish();
			}
			break;
		case R.id.menu_settings:
			showLoading(FavouritesAct.this);
			i = new Intent(FavouritesAct.this, Language.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_emergency_contact:
			i = new Intent(FavouritesAct.this, SOS_ACT.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_invite:
			showLoading(FavouritesAct.this);
			Intent in = new Intent(FavouritesAct.this, InviteFriendAct.class);
			startActivity(in);
			finish();
			break;
		case R.id.menu_customer_support:
			menu.toggle();
			customer_support_view(FavouritesAct.this, ""+getResources().getString(R.string.call_title), 
								  ""+getResources().getString(R.string.call_msg), 
								  ""+getResources().getString(R.string.call_ok), 
								  ""+getResources().getString(R.string.call_cancel));
			break;
		case R.id.menu_logout:
			menu.toggle();
			try {
				logout(FavouritesAct.this,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open sliding menu and consumes the event; with the menu closed,
		// default back handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (menu.isMenuShowing()) {
				menu.toggle();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		// Each static is reset only if it still holds this instance, so a newer instance
		// registered meanwhile keeps its entries.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		if (mFavourite == this)
			mFavourite = null;
		super.onDestroy();
	}
	private class GetFavlist implements APIResult {
		private String Message;
		/**
		 * Building the object sends the request at once; the instance then serves as the callback
		 * for its result.
		 */
		public GetFavlist(String url, JSONObject job) {
			new APIService_Volley_JSON(FavouritesAct.this, GetFavlist.this, job, false).execute(url);	
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {
			// The shared list is emptied on every response, including failed ones.
			if(TaxiUtil.mFavouritelist.size() != 0)
			{
				TaxiUtil.mFavouritelist.clear();
			}
			if (isSuccess) {
				try {
					JSONObject job = new JSONObject(result);
					// With status 1, each "detail" entry becomes one FavouriteData from ten string
					// fields. A missing key throws JSONException, which is caught below and leaves
					// only the entries added before it. For example, three entries give a list of
					// size 3, show the ListView and post message 0.
					if (job.getInt("status") == 1) {
						JSONArray jArray = job.getJSONArray("detail");
						int length = jArray.length();
						for (int i = 0; i < length; i++) {
							FavouriteData fav = new FavouriteData(jArray.getJSONObject(i).getString("p_favourite_id"), jArray.getJSONObject(i).getString("p_fav_latitude"), jArray.getJSONObject(i).getString("p_fav_longtitute"),
								          	jArray.getJSONObject(i).getString("p_favourite_place"), jArray.getJSONObject(i).getString("d_favourite_place"), jArray.getJSONObject(i).getString("d_fav_latitude"), jArray.getJSONObject(i).getString("d_fav_longtitute"),
								          	jArray.getJSONObject(i).getString("fav_comments"), jArray.getJSONObject(i).getString("notes"), jArray.getJSONObject(i).getString("fav_loction_type"));
							TaxiUtil.mFavouritelist.add(fav);
							// The views are switched inside the loop; an empty detail array
							// with status 1 is handled after it.
							nodataTxt.setVisibility(View.GONE);
							List.setVisibility(View.VISIBLE);
						}
						// Status 1 with an empty array adds no entries, so the loop never ran and
						// the no-data text must be shown here.
						if (length == 0) {
							nodataTxt.setVisibility(View.VISIBLE);
							List.setVisibility(View.GONE);
						}
				 }else {
					 // For any other status, the server's "message" replaces the no-data text and
					 // the list is hidden.
					 Message = job.getString("message");
					 nodataTxt.setVisibility(View.VISIBLE);
					 List.setVisibility(View.GONE);
					 nodataTxt.setText(Message);
				   }
				 // The adapter is only rebuilt when entries were parsed, so an empty or failed
				 // reply leaves the ListView's current adapter attached.
				 if(TaxiUtil.mFavouritelist.size() != 0)
				{
					mHandler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}}else
			{
				// On failure, result holds the text shown as a toast, posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						ShowToast(FavouritesAct.this,result);
					}
				});
			}
		}
	}
	/**
	 * Created with the activity, so messages are handled on the main thread. Each message 0
	 * replaces the ListView's adapter with a new FavouriteAdapter.
	 */
	Handler mHandler =new Handler()
	{
		private FavouriteAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==0)
			{
				adapter = new FavouriteAdapter(FavouritesAct.this);
				List.setAdapter(adapter);
			}
		}
	};

}
