/*
 * Lists the saved favourite trips held in the shared static TaxiUtil.mFavouritelist, showing
 * pickup and drop labels, a type icon and connector lines. Tapping a row's place area opens
 * EditFavouriteAct with that favourite's fields as extras. The Book button opens OngoingTrip when
 * the session holds a trip_id. Otherwise it copies the favourite into TaxiUtil's static pickup and
 * drop fields and posts a savebooking request through SearchTaxi. The pickup time is computed once
 * in the constructor, so each booking from one adapter instance carries the adapter's creation
 * time.
 */
package com.JallaTia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.ContinousRequest;
import com.JallaTia.EditFavouriteAct;
import com.JallaTia.FavouritesAct;
import com.JallaTia.OngoingTrip;
import com.JallaTia.R;
import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class FavouriteAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final Context context;
	/**
	 * Scratch values that each click handler overwrites from the clicked row just before using
	 * them, so they only ever hold the last clicked favourite; PickupTime is set only by
	 * updateTime.
	 */
	private String FavId = "", fLat = "", fLong = "", fPlace = "", dplace = "",
			dlat = "", dlong = "", PickupTime, fav_comments = "", notes = "",
			Place_type;

	public FavouriteAdapter(FavouritesAct mContext) {

		context = mContext;

		mInflater = LayoutInflater.from(context);
		// The clock is read once here; an adapter created at 14:05:09 sends "2:05:9 PM" with every
		// booking.
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		updateTime(hours, minutes, sec);

	}

	@Override
	public int getCount() {
		// Count and items are read from the shared static list on each call, so changes to it
		// appear after notifyDataSetChanged.
		return TaxiUtil.mFavouritelist.size();
	}

	@Override
	public Object getItem(int position) {
		return TaxiUtil.mFavouritelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favourite_item, null);
			viewHolder = new ViewHolder();
			FontHelper.applyFont(context,
					convertView.findViewById(R.id.favitem_contain),
					"DroidSans.ttf");
			viewHolder.place_image = (ImageView) convertView
					.findViewById(R.id.place_image);
			viewHolder.Place = (TextView) convertView
					.findViewById(R.id.placeTxt);
			viewHolder.drop_placeTxt = (TextView) convertView
					.findViewById(R.id.drop_placeTxt);
			viewHolder.img_lineup = convertView.findViewById(R.id.line1);
			viewHolder.img_linebottom = convertView.findViewById(R.id.line2);
			viewHolder.linear = (RelativeLayout) convertView
					.findViewById(R.id.favlinear);

			viewHolder.BookBtn = (TextView) convertView
					.findViewById(R.id.BookBtn);

			viewHolder.placelay = (RelativeLayout) convertView
					.findViewById(R.id.placelay);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// The first row shows the top line and the last row shows the bottom line. Middle rows
			// show the top line. A single row would match position 0 first, so the size check
			// further down switches it to the bottom line.
			if (position == 0) {
				viewHolder.img_lineup.setVisibility(View.VISIBLE);
				viewHolder.img_linebottom.setVisibility(View.GONE);
			} else if (position == TaxiUtil.mFavouritelist.size() - 1) {
				viewHolder.img_linebottom.setVisibility(View.VISIBLE);
				viewHolder.img_lineup.setVisibility(View.GONE);
			} else {
				viewHolder.img_lineup.setVisibility(View.VISIBLE);
				viewHolder.img_linebottom.setVisibility(View.GONE);
			}

			// The text is the label, a colon and the place, and only the label's characters are
			// coloured; a six-letter label colours indexes 0 to 5, leaving the colon and place in
			// the default colour.
			Spannable wordToSpan = new SpannableString("" + context.getResources().getString(R.string.picklocation) + ":" + TaxiUtil.mFavouritelist.get(position).getPlace());
		
			wordToSpan.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, (context.getResources().getString(R.string.picklocation)).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.Place.setText(wordToSpan);
			
			wordToSpan = new SpannableString("" + 
					 context.getResources().getString(R.string.droplocation) + ":" + 
					 TaxiUtil.mFavouritelist.get(position).getD_Place());
			wordToSpan.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0,
					(context.getResources().getString(R.string.droplocation)).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// A null drop place throws here, and the catch below then skips the icon and both
			// click listeners for this row.
			if(TaxiUtil.mFavouritelist.get(position).getD_Place().toString().length()>0)
			viewHolder.drop_placeTxt.setVisibility(View.VISIBLE);
			else
			viewHolder.drop_placeTxt.setVisibility(View.GONE);
			
			viewHolder.drop_placeTxt.setText(wordToSpan);

			// Type "1" shows fav_home, "2" fav_office and "3" fav_airport, and any other value,
			// including an unknown code, shows fav_others.
			if (TaxiUtil.mFavouritelist.get(position).getPlace_type().equals("1"))
				viewHolder.place_image.setImageResource(R.drawable.fav_home);
			else if (TaxiUtil.mFavouritelist.get(position).getPlace_type()
					.equals("2"))
				viewHolder.place_image.setImageResource(R.drawable.fav_office);
			else if (TaxiUtil.mFavouritelist.get(position).getPlace_type()
					.equals("3"))

				viewHolder.place_image.setImageResource(R.drawable.fav_airport);
			else
				viewHolder.place_image.setImageResource(R.drawable.fav_others);

			if (TaxiUtil.mFavouritelist.size() == 1) {
				viewHolder.img_linebottom.setVisibility(View.VISIBLE);
				viewHolder.img_lineup.setVisibility(View.GONE);
			}

			viewHolder.BookBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Any non-empty stored trip_id leads to OngoingTrip and no booking is sent;
					// SearchTaxi saves this key after a successful booking.
					String trip_id = SessionSave.getSession("trip_id", context);

					if (!trip_id.equals("")) {

						Intent i = new Intent(context, OngoingTrip.class);
						context.startActivity(i);
					} else {
						try {
							FavId = TaxiUtil.mFavouritelist.get(position)
									.getFavouriteId();
							fLat = TaxiUtil.mFavouritelist.get(position).getF_lat();
							fLong = TaxiUtil.mFavouritelist.get(position)
									.getF_lng();
							fPlace = TaxiUtil.mFavouritelist.get(position)
									.getPlace();
							dplace = TaxiUtil.mFavouritelist.get(position)
									.getD_Place();
							dlat = TaxiUtil.mFavouritelist.get(position).getD_Lat();
							dlong = TaxiUtil.mFavouritelist.get(position)
									.getD_Long();
							fav_comments = TaxiUtil.mFavouritelist.get(position)
									.getComments();
							notes = TaxiUtil.mFavouritelist.get(position)
									.getNotes();
							Place_type = TaxiUtil.mFavouritelist.get(position)
									.getPlace_type();
							// Coordinates are parsed only when their strings are non-empty, so an
							// empty one leaves the previous static value in place. A non-numeric
							// one throws, and the catch below drops the request after earlier
							// fields were already set.
							TaxiUtil.FromFav = true;

							if (fLat != null && fLat.length() > 0)
								TaxiUtil.p_lat = Double.parseDouble(fLat);
							if (fLong != null && fLong.length() > 0)
								TaxiUtil.p_lng = Double.parseDouble(fLong);
							// The length check is what excludes empty strings, since != compares
							// references.
							if (dlat != null && dlat != "" && dlat.length() > 0)
								TaxiUtil.d_lat = Double.parseDouble(dlat);
							if (dlong != null && dlong != "" && dlong.length() > 0)
								TaxiUtil.d_lng = Double.parseDouble(dlong);

							if (notes == null)
								notes = "";

							TaxiUtil.p_place = fPlace;

							TaxiUtil.d_place = dplace;

							JSONObject jobject = new JSONObject();

							jobject.put("latitude", fLat);

							jobject.put("longitude", fLong);

							// put replaces an existing key, so these encoded values are
							// overwritten just below by the raw place strings.
							jobject.put("pickupplace", Uri.encode(fPlace));

							jobject.put("dropplace", Uri.encode(dplace));
							jobject.put("pickupplace", fPlace);
							jobject.put("dropplace", dplace);
							jobject.put("drop_latitude", dlat);
							jobject.put("drop_longitude", dlong);
							jobject.put("pickup_time", PickupTime);
							jobject.put("motor_model",
									SessionSave.getSession("carModel", context));
							jobject.put("cityname", "");
							jobject.put("distance_away", "");
							jobject.put("sub_logid", "");

							jobject.put("passenger_id",
									SessionSave.getSession("Id", context));

							jobject.put("request_type", "1");
							jobject.put("promo_code", "");

							jobject.put("now_after", "0");
							jobject.put("notes", notes);
							// The request is sent from the constructor, and its reply arrives in
							// getResult.
							new SearchTaxi("type=savebooking", jobject);

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}
			});
			viewHolder.placelay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView place = (TextView) v.findViewById(R.id.placeTxt);
					TextView dplaceTxt = (TextView) v.findViewById(R.id.drop_placeTxt);

					FavId = TaxiUtil.mFavouritelist.get(position).getFavouriteId();
					fLat = TaxiUtil.mFavouritelist.get(position).getF_lat();
					fLong = TaxiUtil.mFavouritelist.get(position).getF_lng();
					fPlace = TaxiUtil.mFavouritelist.get(position).getPlace();
					dplace = TaxiUtil.mFavouritelist.get(position).getD_Place();
					dlat = TaxiUtil.mFavouritelist.get(position).getD_Lat();
					dlong = TaxiUtil.mFavouritelist.get(position).getD_Long();
					fav_comments = TaxiUtil.mFavouritelist.get(position)
							.getComments();
					notes = TaxiUtil.mFavouritelist.get(position).getNotes();
					Place_type = TaxiUtil.mFavouritelist.get(position)
							.getPlace_type();

					// ADD false and the favourite's id, presumably so the editor changes this
					// favourite rather than creating a new one.
					Intent addfavIntent = new Intent(context, EditFavouriteAct.class);
					addfavIntent.putExtra("ADD", false);
					addfavIntent.putExtra("Id", FavId);
					addfavIntent.putExtra("Lat", fLat);
					addfavIntent.putExtra("Lng", fLong);
					addfavIntent.putExtra("Place", fPlace);
					addfavIntent.putExtra("D_place", dplace);
					addfavIntent.putExtra("D_lat", dlat);
					addfavIntent.putExtra("D_long", dlong);
					addfavIntent.putExtra("Cmt", fav_comments);
					addfavIntent.putExtra("notes", notes);
					addfavIntent.putExtra("Place_type", Place_type);
					context.startActivity(addfavIntent);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Created once per inflated row and kept in the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public ImageView place_image;
		public TextView Place, drop_placeTxt, BookBtn;
		public View img_lineup, img_linebottom;
		public RelativeLayout linear;
		private RelativeLayout placelay;
	}

	/**
	 * Converts 24-hour to 12-hour time. Hours above 12 lose 12 and become PM, 0 becomes 12 AM, and
	 * 12 stays 12 PM. Minutes are zero-padded but seconds are not, so 0:07:05 gives "12:07:5 AM".
	 */
	private void updateTime(int hours, int mins, int secs) {

		String timeSet = "AM";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;

		} else if (hours == 12)
			timeSet = "PM";

		try {

			String minutes = "";
			if (mins < 10)
				minutes = "0" + mins;
			else
				minutes = String.valueOf(mins);

			// Append in a StringBuilder
			String aTime = new StringBuilder().append(hours).append(':')
					.append(minutes).append(":").append(secs).append(" ")
					.append(timeSet).toString();

			PickupTime = aTime;
		} catch (Exception e) {
		}

	}

	/**
	 * Each instance sends one request when constructed and receives its outcome through getResult.
	 */
	public class SearchTaxi implements APIResult {
		Dialog mDialog1;
		String msg = "";

		public SearchTaxi(String ServiceType, JSONObject jobject) {

			APIService_Volley_JSON mAPIService = new APIService_Volley_JSON(
					context, this, jobject, false);
			mAPIService.execute(ServiceType);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			// A failed call shows nothing to the user.
			if (isSuccess) {

				try {

					JSONObject object = new JSONObject(result);
					// Check the response status

					if (object.getInt("status") == 1) {
						// With status 1, passenger_tripid is stored under both trip_id and
						// Pass_Tripid, then total_request_time is stored. A missing key throws,
						// and keys saved before it remain.
						SessionSave.saveSession("trip_id",object.getJSONObject("detail").getString("passenger_tripid"), context);

						SessionSave.saveSession("Pass_Tripid",object.getJSONObject("detail").getString("passenger_tripid"), context);

						SessionSave.saveSession("request_time",object.getJSONObject("detail") .getString("total_request_time"), context);

						Toast.makeText(context, "" + object.getString("message"), Toast.LENGTH_SHORT).show();

						Intent i = new Intent(context, ContinousRequest.class);
						context.startActivity(i);
					} else if (object.getInt("status") == 2
							|| object.getInt("status") == 5
							|| object.getInt("status") == 6
							|| object.getInt("status") == 3) {
						// Statuses 2, 3, 5 and 6 only show the server message; any other status is
						// ignored.
						Toast.makeText(context, "" + object.getString("message"),Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
