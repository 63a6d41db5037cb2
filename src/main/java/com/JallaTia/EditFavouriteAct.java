/*
 * Fills the form from the extras when editing, then on save checks the pickup text and the place
 * type before a chained lookup. locate(true) settles the pickup coordinates and calls
 * locate(false) for the drop, which calls save, which posts through SaveFavourite. Each step may
 * wait on a geocoding reply, so the chain continues inside the fetch callback. pPlace/pLat/pLng
 * and dPlace/dLat/dLng hold the last place text with the coordinates found for it, which lets an
 * unchanged place skip its lookup.
 */
package com.JallaTia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.interfaces.APIResult;
import com.JallaTia.service.APIService_Volley_JSON;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Adds a favourite (extra "ADD" true) or edits one (extras Id, Lat, Lng, Place, D_place, D_lat,
 * D_long, Cmt, notes, Place_type from FavouriteAdapter). A place typed anew is looked up with
 * Google's geocoder for its coordinates; then add_favourite or edit_favourite is posted with the
 * keys BookTaxiAct uses for add_favourite (edit adds p_favourite_id). The place type is "1" home,
 * "2" work, "3" airport, or the name typed for "others", as on the booking screen.
 */
public class EditFavouriteAct extends MainActivity {
	private EditText PickupEdt, DropEdt, CommentEdt, NotesEdt, OtherEdt;
	private RadioGroup TypeGrp;
	/**
	 * Defaults to true when the extra is absent, so a bare start adds a new favourite.
	 */
	private boolean Add;
	/**
	 * Each place text is paired with its coordinates. They start empty, so on add the pickup is
	 * always looked up.
	 */
	private String Id = "", pPlace = "", pLat = "", pLng = "", dPlace = "", dLat = "", dLng = "";

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.editfavouritelay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		FontHelper.applyFont(this, findViewById(R.id.editfav_contain), "DroidSans.ttf");
		PickupEdt = (EditText) findViewById(R.id.favPickupEdt);
		DropEdt = (EditText) findViewById(R.id.favDropEdt);
		CommentEdt = (EditText) findViewById(R.id.favCommentEdt);
		NotesEdt = (EditText) findViewById(R.id.favNotesEdt);
		OtherEdt = (EditText) findViewById(R.id.favOtherEdt);
		TypeGrp = (RadioGroup) findViewById(R.id.favTypeGrp);
		Intent intent = getIntent();
		Add = intent.getBooleanExtra("ADD", true);
		((TextView) findViewById(R.id.header_titleTxt)).setText(getResources().getString(Add ? R.string.add_favourite : R.string.edit_favourite));
		if (!Add) {
			Id = text(intent, "Id");
			pPlace = text(intent, "Place");
			pLat = text(intent, "Lat");
			pLng = text(intent, "Lng");
			dPlace = text(intent, "D_place");
			dLat = text(intent, "D_lat");
			dLng = text(intent, "D_long");
			PickupEdt.setText(pPlace);
			DropEdt.setText(dPlace);
			CommentEdt.setText(text(intent, "Cmt"));
			NotesEdt.setText(text(intent, "notes"));
			// Any type other than "1", "2" or "3", including an empty one, is treated as an others
			// name and put in its text field.
			String type = text(intent, "Place_type");
			if (type.equals("1"))
				TypeGrp.check(R.id.favHomeRb);
			else if (type.equals("2"))
				TypeGrp.check(R.id.favWorkRb);
			else if (type.equals("3"))
				TypeGrp.check(R.id.favAirportRb);
			else {
				TypeGrp.check(R.id.favOthersRb);
				OtherEdt.setText(type);
			}
		}
		// Sets the others field for the initial check, because the listener below fires only on
		// later changes; on add nothing is checked, so the field starts hidden.
		OtherEdt.setVisibility(TypeGrp.getCheckedRadioButtonId() == R.id.favOthersRb ? View.VISIBLE : View.GONE);
		TypeGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				OtherEdt.setVisibility(checkedId == R.id.favOthersRb ? View.VISIBLE : View.GONE);
			}
		});
		((LinearLayout) findViewById(R.id.leftIconTxt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.favSaveBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks stop at the first failure: an empty pickup first, then an empty place
				// type, which arises when nothing is checked or others has no name.
				if (PickupEdt.getText().toString().trim().equals(""))
					message(R.string.enter_the_pickup_location);
				else if (placeType().equals(""))
					message(R.string.enter_other_details);
				else
					locate(true);
			}
		});
	}

	private static String text(Intent intent, String key) {
		String value = intent.getStringExtra(key);
		// Missing extras become empty strings, so later equals checks never meet null.
		return value == null ? "" : value;
	}

	private void message(int text) {
		alert_view(this, getResources().getString(R.string.message), getResources().getString(text), getResources().getString(R.string.ok), "");
	}

	private String placeType() {
		int checked = TypeGrp.getCheckedRadioButtonId();
		if (checked == R.id.favHomeRb)
			return "1";
		if (checked == R.id.favWorkRb)
			return "2";
		if (checked == R.id.favAirportRb)
			return "3";
		// Reached when others or no button is checked; the trimmed others text is returned, empty
		// when nothing is typed.
		return OtherEdt.getText().toString().trim();
	}

	/**
	 * Finds the coordinates of the pickup (then of the drop) when its text differs from the place
	 * they belong to, then saves. An empty drop is sent with coordinates 0.0, as the booking
	 * screen sends it.
	 */
	private void locate(final boolean pickup) {
		final String place = (pickup ? PickupEdt : DropEdt).getText().toString().trim();
		// The pickup skips the lookup only when its text is unchanged and coordinates exist. The
		// drop skips it when unchanged or empty. For example, clearing an edited favourite's drop
		// sends d_favourite_place "" with 0.0 and 0.0.
		if (pickup ? place.equals(pPlace) && !pLat.equals("") : place.equals(dPlace) || place.equals("")) {
			if (!pickup && place.equals("")) {
				dPlace = "";
				dLat = dLng = "0.0";
			}
			if (pickup)
				locate(false);
			else
				save();
			return;
		}
		// The place is URL-encoded into the geocoding request, and only the first result's
		// location is used.
		FetchData fetch = new FetchData(this);
		fetch.response = new FetchListener() {
			@Override
			public void fetchFinish(String result) {
				try {
					JSONObject location = new JSONObject(result).getJSONArray("results").getJSONObject(0)
							.getJSONObject("geometry").getJSONObject("location");
					// The pickup result stores its text with the coordinates and moves on to the
					// drop; the drop result moves on to save.
					if (pickup) {
						pPlace = place;
						pLat = location.getString("lat");
						pLng = location.getString("lng");
						locate(false);
					} else {
						dPlace = place;
						dLat = location.getString("lat");
						dLng = location.getString("lng");
						save();
					}
				} catch (Exception e) {
					// A reply with no results, no location or unparseable text ends the chain here
					// with a not-found alert, and nothing is saved.
					e.printStackTrace();
					message(R.string.place_not_found);
				}
			}
		};
		fetch.execute("https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(place) + "&sensor=false");
	}

	private void save() {
		try {
			JSONObject json = new JSONObject();
			json.put("passenger_id", SessionSave.getSession("Id", this));
			// Only an edit names the favourite to change.
			if (!Add)
				json.put("p_favourite_id", Id);
			json.put("p_favourite_place", pPlace);
			json.put("p_fav_latitude", pLat);
			json.put("p_fav_longtitute", pLng);
			json.put("d_favourite_place", dPlace);
			json.put("d_fav_latitude", dLat);
			json.put("d_fav_longtitute", dLng);
			json.put("fav_comments", CommentEdt.getText().toString().trim());
			json.put("notes", NotesEdt.getText().toString().trim());
			// The type is read again here, so a change made while the lookups ran is the value
			// that gets sent.
			json.put("p_fav_locationtype", placeType());
			// The constructor itself sends the request; the object serves as the result callback.
			new SaveFavourite(Add ? "type=add_favourite" : "type=edit_favourite", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Status 1 closes the screen (FavouritesAct reloads its list); any other shows the message. */
	private class SaveFavourite implements APIResult {
		public SaveFavourite(String url, JSONObject json) {
			new APIService_Volley_JSON(EditFavouriteAct.this, this, json, false).execute(url);
		}

		@Override
		public void getResult(final boolean isSuccess, final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isSuccess) {
							ShowToast(EditFavouriteAct.this, result);
							return;
						}
						JSONObject json = new JSONObject(result);
						if (json.getInt("status") == 1) {
							Toast.makeText(EditFavouriteAct.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							// On success the screen closes. On failure it stays open with the
							// typed values for another try.
							finish();
						} else {
							alert_view(EditFavouriteAct.this, getResources().getString(R.string.message), json.getString("message"),
									getResources().getString(R.string.ok), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		super.onDestroy();
	}
}
