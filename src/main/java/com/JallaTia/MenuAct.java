/*
 * Gives the side-menu screens their shared menu behaviour, and subclasses must call setUpMenu from
 * their own setup before anything else touches the menu. setUpMenu registers the screen in
 * TaxiUtil's shared activity list and context, builds the sliding menu and makes the header icon
 * toggle it. ClickMethod maps each menu entry to a screen to open or an action to run in place.
 * onKeyDown lets the back key close an open menu first, and onDestroy undoes the registration.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

/**
 * Base of the side-menu screens that the first commit lacks (AboutAct, InviteFriendAct,
 * TripHistoryAct): the menu, its header button, its entries and the back key.
 */
public abstract class MenuAct extends MainActivity {
	/**
	 * Stays null until setUpMenu runs. ClickMethod and onKeyDown both dereference it, so setUpMenu
	 * must run first.
	 */
	protected SlidingMenu menu;

	/** Registers the screen, builds the side menu and sets the header title. */
	protected void setUpMenu(int container, int title) {
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		// MenuSlider is handed the field's current value, which is null on the first call, and the
		// field then takes whatever slidemenu returns.
		menu = new MenuSlider(this, menu).slidemenu(this);
		FontHelper.applyFont(this, findViewById(container), "DroidSans.ttf");
		((TextView) findViewById(R.id.header_titleTxt)).setText(getResources().getString(title));
		((LinearLayout) findViewById(R.id.leftIconTxt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
	}

	/** Side-menu entries: the same targets as on the other menu screens; this screen's own entry closes the menu. */
	public void ClickMethod(View v) {
		// Stays null for entries that act in place (get taxi, customer support, logout) and for
		// unknown ids, so the final step opens nothing for them.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.book_taxi:
			// An empty "trip_id" in the session means no trip is running, so Book Taxi opens
			// booking; any stored id, for example "57", opens the ongoing trip instead.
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
		case R.id.menu_history:
			target = TripHistoryAct.class;
			break;
		case R.id.menu_about:
			target = AboutAct.class;
			break;
		case R.id.menu_invite:
			target = InviteFriendAct.class;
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
		// Tapping the entry for the screen already shown, such as history while on TripHistoryAct,
		// only closes the menu instead of restarting that screen.
		if (target == getClass()) {
			menu.toggle();
		} else if (target != null) {
			// Each new menu screen finishes the current one, so menu screens replace each other
			// rather than piling up on the back stack.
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
		// A dialog still on screen is dismissed before the activity goes away.
		if (mshowDialog != null && mshowDialog.isShowing())
			mshowDialog.dismiss();
		TaxiUtil.mActivitylist.remove(this);
		// Falls back to the application context only while this screen still holds sContext, so a
		// newer screen's registration is kept.
		if (TaxiUtil.sContext == this)
			TaxiUtil.sContext = getApplicationContext();
		super.onDestroy();
	}
}
