/*
 * Builds a left-side SlidingMenu for an activity, attaches it to that activity, inflates the
 * sliderlay layout into it and applies a font to its container. It then looks up the text, icon
 * and container views of each menu row. It compares the stored context against static references
 * held by other screens, and gives the row of any matching screen a selected background, a focus
 * icon and the block text color. The caller gets back the configured menu, which is also kept in
 * the field.
 */
package com.JallaTia.data;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.AboutAct;
import com.JallaTia.FareAct;
import com.JallaTia.FavouritesAct;
import com.JallaTia.InviteFriendAct;
import com.JallaTia.Language;
import com.JallaTia.PaymentOptionsAct;
import com.JallaTia.ProfileAct;
import com.JallaTia.R;
import com.JallaTia.TripHistoryAct;
import com.JallaTia.WalletAct;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.util.FontHelper;

/**
 * Resources.getColor(int), used for every highlight colour below, is deprecated; this annotation
 * silences that warning.
 */
@SuppressWarnings("deprecation")
public class MenuSlider
{
	/**
	 * Overwritten with a new SlidingMenu each time slidemenu runs.
	 */
	private SlidingMenu menu;
	/**
	 * Builds the menu, loads its fonts and colours, and is matched by reference against each
	 * screen's static field to pick the highlighted row.
	 */
	public Context mContext;
	/**
	 * The menu passed in does not stay: slidemenu, which every caller runs next, replaces the
	 * field with a SlidingMenu it creates.
	 */
	public MenuSlider(Context context,SlidingMenu menu) 
	{
		mContext=context;
		this.menu=menu;
	}

	
	/**
	 * The menu is built and highlighted from mContext, not from this argument. The argument is
	 * only used to attach the menu, and it is cast to Activity, so anything else throws
	 * ClassCastException.
	 */
	public  SlidingMenu slidemenu(Context context)
	{
		// configure the SlidingMenu
        menu = new SlidingMenu(mContext);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(0);
        menu.setBehindOffset(30);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        // Set after the fixed offset of 30 above, so this dimension resource is the behind offset
        // that stays in effect.
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(.35f);
        menu.attachToActivity((Activity) context, 1);
        // The view lookups below search this inflated layout, so the layout is set before any of
        // them run.
        menu.setMenu(R.layout.sliderlay);
        
        // Applies the font to the slider_contain view from the layout just set on the menu.
        FontHelper.applyFont(mContext, menu.findViewById(R.id.slider_contain), "DroidSans.ttf");
        
        
     //-------------------------------------------------------------- Text Views -------------------------------------------------------------
     //Register
        TextView txt1=(TextView)menu.findViewById(R.id.Txt1);
        TextView txt2=(TextView)menu.findViewById(R.id.Txt2);
       // GetTaxi Txt 
		TextView gettaxi_txt = (TextView)menu.findViewById(R.id.menu_gettaxiTxt);
		// Fare Txt
		TextView fareTxt = (TextView)menu.findViewById(R.id.menu_fare_text);
		// Wallet Txt
		TextView walletTxt = (TextView)menu.findViewById(R.id.menu_wallet_text);
		// Invite Friends Txt
		TextView inviteTxt = (TextView)menu.findViewById(R.id.menu_invite_text);
		// Settings Txt
		TextView text_settings = (TextView)menu.findViewById(R.id.tv_menu_settings);
		// get taxi 
		ImageView gettaxi_img = (ImageView)menu.findViewById(R.id.img_gettaxiTxt);
		// Trip History 
		ImageView image_triphistory = (ImageView)menu.findViewById(R.id.img_historyTxt);
		// Fare 
		ImageView img_fare = (ImageView)menu.findViewById(R.id.menu_fare_image);
		// History
		TextView triphistory = (TextView)menu.findViewById(R.id.menu_historyTxt);
		//  wallet
		ImageView wallet = (ImageView)menu.findViewById(R.id.menu_wallet_image);
		// me profile
		ImageView meProfile= (ImageView)menu.findViewById(R.id.img_meTxt);
		// invite
		ImageView invite = (ImageView)menu.findViewById(R.id.menu_invite_image);
		// me whole
		TextView mewhole = (TextView)menu.findViewById(R.id.menu_meTxt);
		// settings 
		ImageView image_settings = (ImageView)menu.findViewById(R.id.img_settings);
		// payment 
		ImageView image_payment = (ImageView)menu.findViewById(R.id.img_paymentTxt);
		//gettaxi ll
		LinearLayout gettaxill=(LinearLayout)menu.findViewById(R.id.menu_gettaxi);
		//payment txt
		TextView menu_paymentTxt=(TextView)menu.findViewById(R.id.menu_paymentTxt);
		//favourites img
		ImageView favourites=(ImageView)menu.findViewById(R.id.img_favouritesTxt);
		//historyll
		LinearLayout historyll=(LinearLayout)menu.findViewById(R.id.menu_history);
		//me ll
		LinearLayout meLl=(LinearLayout)menu.findViewById(R.id.menu_me);
		//payment ll
		LinearLayout paymentLL=(LinearLayout)menu.findViewById(R.id.menu_payment);
		// fare
		LinearLayout fare_LL=(LinearLayout)menu.findViewById(R.id.menu_fare);
		//favourites
		LinearLayout favouritesLL=(LinearLayout)menu.findViewById(R.id.menu_favourites);
		//wallet
		LinearLayout walletLL=(LinearLayout)menu.findViewById(R.id.menu_wallet);
		//fav
		TextView favouritesTxt=(TextView)menu.findViewById(R.id.menu_favouritesTxt);

		//invite
		LinearLayout inviteLL=(LinearLayout)menu.findViewById(R.id.menu_invite);
		// The about icon, like the other icons, is swapped for its focus image only when its
		// screen matches.
		ImageView about=(ImageView)menu.findViewById(R.id.img_aboutTxt);
		
		// settings
		LinearLayout settingsLL=(LinearLayout)menu.findViewById(R.id.menu_settings);
				
		// Each row is handled as a container, an icon and a text view, and a highlight changes all
		// three together.
		LinearLayout aboutLL=(LinearLayout)menu.findViewById(R.id.menu_about); 
		TextView aboutTxt=(TextView)menu.findViewById(R.id.menu_aboutTxt);
		
		// Each check compares references with ==, so a row lights up only when the static field
		// holds this very context object. A null field or another instance leaves the row in its
		// default look. The checks are separate ifs, not else-if, so every matching row is
		// highlighted.
		if(mContext==Language.mlang)
		{
			// The block colour marks the selected row's text, together with the draw_menu_select
			// background and the focus icon below.
			text_settings.setTextColor(mContext.getResources().getColor(R.color.block));
			settingsLL.setBackgroundResource(R.drawable.draw_menu_select);
			image_settings.setImageResource(R.drawable.menu_settingsfocus);

		}
// ---------------------------------------------------------------for Alternate Img -------------------------------------------
		if(mContext==FareAct.mfare)
		{
			fareTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			fare_LL.setBackgroundResource(R.drawable.draw_menu_select);
			img_fare.setImageResource(R.drawable.menu_farefocus);

		}
		
		if(mContext==InviteFriendAct.mInviteAct)
		{
			inviteTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			inviteLL.setBackgroundResource(R.drawable.draw_menu_select);
			invite.setImageResource(R.drawable.menu_invitefrdfocus);

		}
		if(mContext==WalletAct.mWalletAct)
		{
			walletTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			walletLL.setBackgroundResource(R.drawable.draw_menu_select);
			wallet.setImageResource(R.drawable.menu_walletfocus);

		}
		
		if(mContext==AboutAct.mAbout)
		{
			aboutTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			aboutLL.setBackgroundResource(R.drawable.draw_menu_select);
			about.setImageResource(R.drawable.menu_aboutfocus);

		}
		if(mContext==FavouritesAct.mFavourite)
		{
			favouritesTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			favouritesLL.setBackgroundResource(R.drawable.draw_menu_select);
			favourites.setImageResource(R.drawable.favourite_focus);

		}
		if(mContext==PaymentOptionsAct.mPayment)
		{
			menu_paymentTxt.setTextColor(mContext.getResources().getColor(R.color.block));
			paymentLL.setBackgroundResource(R.drawable.draw_menu_select);
			image_payment.setImageResource(R.drawable.menu_paymentoptionfocus);

		}

		// This row sets background, icon and then text colour; the three calls do not depend on
		// each other, so their order has no effect.
		if(mContext == ProfileAct.mProfile)
		{
			meLl.setBackgroundResource(R.drawable.draw_menu_select);
			meProfile.setImageResource(R.drawable.menu_mefocus);
			mewhole.setTextColor(mContext.getResources().getColor(R.color.block));
			
		}
		// The last check; trip history follows the same three-step highlight as the other screens.
		if(mContext == TripHistoryAct.mTriphistory)
		{
			historyll.setBackgroundResource(R.drawable.draw_menu_select);
			image_triphistory.setImageResource(R.drawable.menu_triphistoryfocus);
			triphistory.setTextColor(mContext.getResources().getColor(R.color.block));
			
		}
        // Returned already attached, inflated and highlighted; the same instance stays in the menu
        // field.
        return menu;
	}

}
