/*
 * Lets the user pick the app language from a fixed list, saves the chosen language and country
 * codes in the session, reapplies the locale and restarts the booking screen. Initialize wires the
 * list, the header and the sliding menu, and ClickMethod routes the sliding menu's items to other
 * screens. The static mlang and TaxiUtil.sContext point at this instance from Initialize until
 * onDestroy, which resets them only if nothing reassigned them in the meantime.
 */
package com.JallaTia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Language extends MainActivity  {
	/**
	 * The click switch relies on this order: position 0 is English and position 4 is German, so
	 * adding or reordering entries means moving the matching case as well.
	 */
	String[] langs = {"English", "Türk", "العربية", "русский", "Deutsch"};
	ArrayList<String> langList=new ArrayList<>();
	private ListView Language_list;
	private ArrayAdapter<String> listAdapter;
	private SlidingMenu menu;
	private MenuSlider menu1;
	TextView headertxt,leftIcon,back_text;
	/**
	 * Static handle to the live instance, set in Initialize and cleared in onDestroy only while it
	 * still refers to that instance.
	 */
	public static Activity mlang;
	protected String selectedIndex;


	@Override
	public int setLayout() {
		setLocale();
		return R.layout.language_lay;
	}

	public void Initialize() {
		mlang = Language.this;
		TaxiUtil.sContext=this;
		FontHelper.applyFont(Language.this, findViewById(R.id.about_contain), "DroidSans.ttf");

		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(Language.this);
		TaxiUtil.current_act="Language";
		headertxt = (TextView) findViewById(R.id.header_titleTxt);
		headertxt.setText(getResources().getString(R.string.settings));
		leftIcon = (TextView) findViewById(R.id.leftIcon);
		leftIcon.setVisibility(View.GONE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);

		Language_list=(ListView)findViewById(R.id.language_list);

		// langList is filled from langs here, so it holds the same five entries in the same order
		// that the position switch below expects.
		langList.addAll(Arrays.asList(langs));
		listAdapter = new ArrayAdapter<String>(this, R.layout.simplerows,
				langList);

		Language_list.setAdapter(listAdapter);

		/**
		 * ListView Item Click Listener
		 * */
		Language_list.setOnItemClickListener(new AdapterView.OnItemClickListener()

											 {

												 @Override
												 public void onItemClick(AdapterView<?> parent, View view,
																		 int position, long id) {
													 // ListView Clicked item value
													 selectedIndex = langList
															 .get(position).toString();
													 // Any open booking screen is finished first, because
													 // RefreshAct starts a new BookTaxiAct under the new
													 // language.
													 if (BookTaxiAct.mBookAct != null) {
														 BookTaxiAct.mBookAct.finish();

													 }
													 showLoading();
													 // Each case stores a language code under Lang and a
													 // language_country code under Lang_Country, then
													 // reapplies the locale and restarts; for example,
													 // tapping the second row, Türk, saves tr and tr_TR.
													 switch (position) {
														 case 0:
															 //English Translation

															 SessionSave.saveSession("Lang", "en",Language.this);
															 SessionSave.saveSession("Lang_Country", "en_GB",Language.this);
															 setLocale();
															 RefreshAct();
															 break;

														 case 1:
															 //Turkish Translation

															 SessionSave.saveSession("Lang", "tr",Language.this);
															 SessionSave.saveSession("Lang_Country", "tr_TR",Language.this);
															 setLocale();
															 RefreshAct();
															 break;

														 case 2:
															 //Arabic Translation
															 SessionSave.saveSession("Lang", "ar",Language.this);
															 SessionSave.saveSession("Lang_Country", "ar_EG",Language.this);
															 setLocale();
															 RefreshAct();

															 break;

														 case 3:
															 //Russian Translation
															 SessionSave.saveSession("Lang", "ru",Language.this);
															 SessionSave.saveSession("Lang_Country", "ru_RU",Language.this);
															 setLocale();
															 RefreshAct();
															 break;

														 case 4:
															 //German Translation

															 SessionSave.saveSession("Lang", "de",Language.this);
															 SessionSave.saveSession("Lang_Country", "de_DE",Language.this);
															 setLocale();
															 RefreshAct();
															 break;

														 default:
															 break;

													 }
												 }
											 }

		);

		// ---------Menu Click functions--------------------//
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back text opens or closes the sliding menu instead of leaving the screen.
				menu.toggle();

			}
		});
	}

	/**
	 * Shows a progress dialog that the user cannot cancel and keeps it in the inherited
	 * mshowDialog field while the screen is being replaced.
	 */
	private void showLoading()
	{
		View layout = View.inflate(this, R.layout.progress_bar, null);
		mshowDialog=new Dialog(this,R.style.dialogwinddow);
		mshowDialog.setContentView(layout);
		mshowDialog.setCancelable(false);
		mshowDialog.show();
	}

	// ---------Menu Click methods--------------------//
	public void ClickMethod(View v) {
		// Dispatches a sliding menu tap by view id. Most items show the loading dialog, start
		// their screen and finish this one. Emergency contact skips the loading dialog, while get
		// taxi, customer support and logout do not call finish here.
		switch (v.getId()) {



			case R.id.book_taxi :

				showLoading(this);

				// With a non-empty saved trip_id the tap opens OngoingTrip; otherwise it opens
				// BookTaxiAct.
				if(!SessionSave.getSession("trip_id", this).equals(""))
				{
					startActivity(new Intent(this, OngoingTrip.class));
					finish();

				}

				else{
				Intent i = new Intent(this,BookTaxiAct.class);
				startActivity(i);
					finish();
				}
				break;

			case R.id.menu_history:
				showLoading(this);
				Intent i11 = new Intent(this,TripHistoryAct.class);
				startActivity(i11);
				finish();
				break;

			case R.id.menu_me:
				showLoading(this);
				Intent i1 = new Intent(this,ProfileAct.class);
				startActivity(i1);
				finish();
				break;

			case R.id.menu_wallet:
				showLoading(this);
				Intent i3 = new Intent(this,WalletAct.class);
				startActivity(i3);
				finish();
				break;

				case R.id.menu_emergency_contact:
					Intent intent_sos = new Intent(this,SOS_ACT.class);
					startActivity(intent_sos);
					finish();
					break;

				case R.id.menu_payment:
					showLoading(this);
					Intent i4 = new Intent(this,PaymentOptionsAct.class);
					startActivity(i4);
					finish();
					break;

			case R.id.menu_invite:
				showLoading(this);
				Intent i5 = new Intent(this,InviteFriendAct.class);
				startActivity(i5);
				finish();
				break;

			case R.id.menu_favourites:
				showLoading(this);
				Intent i6 = new Intent(this,FavouritesAct.class);
				startActivity(i6);
				finish();
				break;

		case R.id.menu_fare :
			showLoading(this);

			Intent i8 = new Intent(this,FareAct.class);
			startActivity(i8);
			finish();
		break;

		case R.id.menu_gettaxi:
			try {
				if (!SessionSave.getSession("trip_id", this).equals("")) {
					showLoading(this);
					Intent book1 = new Intent(this,OngoingTrip.class);
					// CLEAR_TASK together with NEW_TASK replaces the whole task with OngoingTrip,
					// so this screen goes away with the task without a finish call.
					book1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
							| Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(book1);
				} else {
					// With no saved trip_id, only an alert is shown and this screen stays open.
					alert_view(this, getResources().getString(R.string.message), getResources().getString(R.string.no_going_trip),
							getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.menu_about :
			showLoading(this);

				Intent i7 = new Intent(this,AboutAct.class);
				startActivity(i7);
				finish();
			break;

		case R.id.menu_settings:

			showLoading(this);
			// Settings reopens this same screen as a new instance and finishes the current one.
			Intent intent = new Intent(this, Language.class);
			startActivity(intent);
			finish();

			break;
		case R.id.menu_customer_support :
			menu.toggle();
			customer_support_view(this, ""+getResources().getString(R.string.call_title), ""+getResources().getString(R.string.call_msg),
					""+getResources().getString(R.string.call_ok), ""+getResources().getString(R.string.call_cancel));

			break;

		case R.id.menu_logout :
			menu.toggle();
			try {
				logout(Language.this, 0);
			} catch (Exception e) {

			}

			break;
		default:
			break;}
	}


	/**
	 * Starts BookTaxiAct from the application context with NEW_TASK and CLEAR_TOP, clearing any
	 * instance of it already in its task along with the screens above it, then finishes this
	 * screen. The click handler calls it only after the new locale has been saved and applied.
	 */
	private void RefreshAct() {
		Intent i = new Intent(getApplicationContext(), BookTaxiAct.class);
		showLoading(this);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
		startActivity(i);
		finish();
		
	}

	@Override
	protected void onDestroy() {
		// Static references are reset only when they still point at this instance, so destroying
		// an old instance cannot wipe one that a newer instance set in its Initialize. sContext
		// falls back to the application context rather than to null.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		if (mlang == this)
			mlang = null;
		super.onDestroy();
	}
}
