package com.JallaTia;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The passenger's past trips, from the back end's passenger_trip_history: for each trip its pickup
 * time, pickup and drop places and fare.
 */
public class TripHistoryAct extends MainActivity {
	public static TripHistoryAct mTriphistory;
	private SlidingMenu menu;
	private MenuSlider menu1;
	private ListView List;
	private TextView nodataTxt;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.triphistorylay;
	}

	@Override
	public void Initialize() {
		mTriphistory = this;
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		menu1 = new MenuSlider(TripHistoryAct.this, menu);
		menu = menu1.slidemenu(TripHistoryAct.this);
		FontHelper.applyFont(this, findViewById(R.id.historycontain), "DroidSans.ttf");
		((TextView) findViewById(R.id.header_titleTxt)).setText(getResources().getString(R.string.menu_trip_history));
		((LinearLayout) findViewById(R.id.leftIconTxt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		List = (ListView) findViewById(R.id.historyList);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		if (TaxiUtil.isOnline(this)) {
			try {
				JSONObject json = new JSONObject();
				json.put("passenger_id", SessionSave.getSession("Id", this));
				new GetHistory("type=passenger_trip_history", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			alert_view(this, getResources().getString(R.string.message), getResources().getString(R.string.check_internet_connection),
					getResources().getString(R.string.ok), "");
		}
	}

	/**
	 * Status 1 lists detail[] (keys trip_id, pickup_time, current_location, drop_location,
	 * total_fare); any other status shows the server's message instead of the list.
	 */
	private class GetHistory implements APIResult {
		public GetHistory(String url, JSONObject json) {
			new APIService_Volley_JSON(TripHistoryAct.this, this, json, false).execute(url);
		}

		@Override
		public void getResult(final boolean isSuccess, final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isSuccess) {
							ShowToast(TripHistoryAct.this, result);
							return;
						}
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							JSONArray detail = json.getJSONArray("detail");
							ArrayList<JSONObject> trips = new ArrayList<JSONObject>();
							for (int i = 0; i < detail.length(); i++)
								trips.add(detail.getJSONObject(i));
							List.setAdapter(new HistoryAdapter(trips));
							List.setVisibility(View.VISIBLE);
							nodataTxt.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							List.setVisibility(View.GONE);
							nodataTxt.setVisibility(View.VISIBLE);
							nodataTxt.setText(json.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** One row a trip (layout triphistory_item). */
	private class HistoryAdapter extends ArrayAdapter<JSONObject> {
		HistoryAdapter(ArrayList<JSONObject> trips) {
			super(TripHistoryAct.this, R.layout.triphistory_item, trips);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : View.inflate(getContext(), R.layout.triphistory_item, null);
			JSONObject trip = getItem(position);
			String currency = SessionSave.getSession("Currency", TripHistoryAct.this);
			((TextView) row.findViewById(R.id.historyDateTxt)).setText(trip.optString("pickup_time"));
			((TextView) row.findViewById(R.id.historyPickupTxt)).setText(getResources().getString(R.string.picklocation) + ": " + trip.optString("current_location"));
			((TextView) row.findViewById(R.id.historyDropTxt)).setText(getResources().getString(R.string.droplocation) + ": " + trip.optString("drop_location"));
			((TextView) row.findViewById(R.id.historyFareTxt)).setText(currency + trip.optString("total_fare"));
			return row;
		}
	}

	/** Side-menu entries: the same targets as on the other menu screens. */
	public void ClickMethod(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.menu_history:
			menu.toggle();
			break;
		case R.id.book_taxi:
			target = SessionSave.getSession("trip_id", this).equals("") ? BookTaxiAct.class : OngoingTrip.class;
			break;
		case R.id.menu_gettaxi:
			if (!SessionSave.getSession("trip_id", this).equals("")) {
				showLoading(this);
				Intent intent = new Intent(this, OngoingTrip.class);
				intent.setFlags(810123264);
				startActivity(intent);
				finish();
			} else {
				alert_view(this, getResources().getString(R.string.message), getResources().getString(R.string.no_going_trip), getResources().getString(R.string.ok), "");
			}
			break;
		case R.id.menu_me:
			target = ProfileAct.class;
			break;
		case R.id.menu_about:
			target = AboutAct.class;
			break;
		case R.id.menu_wallet:
			target = WalletAct.class;
			break;
		case R.id.menu_payment:
			target = PaymentOptionsAct.class;
			break;
		case R.id.menu_favourites:
			target = FavouritesAct.class;
			break;
		case R.id.menu_fare:
			target = FareAct.class;
			break;
		case R.id.menu_invite:
			target = InviteFriendAct.class;
			break;
		case R.id.menu_settings:
			target = Language.class;
			break;
		case R.id.menu_emergency_contact:
			target = SOS_ACT.class;
			break;
		case R.id.menu_customer_support:
			menu.toggle();
			customer_support_view(this, getResources().getString(R.string.call_title), getResources().getString(R.string.call_msg),
					getResources().getString(R.string.call_ok), getResources().getString(R.string.call_cancel));
			break;
		case R.id.menu_logout:
			menu.toggle();
			logout(this, 0);
			break;
		default:
			break;
		}
		if (target != null) {
			showLoading(this);
			startActivity(new Intent(this, target));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open side menu first.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mshowDialog != null && mshowDialog.isShowing())
			mshowDialog.dismiss();
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
}
