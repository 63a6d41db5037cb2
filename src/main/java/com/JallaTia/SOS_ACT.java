/*
 * Shows a screen where the user picks up to three emergency contacts from the device contacts and
 * keeps each slot's name and phone number in a private shared-preferences file. onCreate reloads
 * the saved names into the three slot views. Tapping a slot records the slot in set_click_val and
 * opens the contact picker, and onActivityResult then writes the picked name and number for that
 * slot. set_click_val is kept in the saved instance state, so the slot choice survives a
 * recreation while the picker is open. ClickMethod serves the sliding menu: most items open
 * another screen and finish this one, and some show dialogs for no ongoing trip, logout
 * confirmation and customer support.
 */
package com.JallaTia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.data.MenuSlider;
import com.JallaTia.menu.SlidingMenu;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import org.json.JSONObject;

public class SOS_ACT extends Activity {
	
/**
 * Request code passed to every startActivityForResult call here and matched in onActivityResult;
 * the slot is told apart by set_click_val, not by this code.
 */
public static final int PICK_CONTACT = 1;
private TextView DoneBtn,HeadTitle,back_text;
TextView CancelTxt;
private LinearLayout CancelBtn;
private SlidingMenu menu;
private MenuSlider menu1;

TextView add_A,add_B,add_C;

Uri uri;
/**
 * The numbers are only set after a pick in this instance; onCreate reloads names but not numbers,
 * so these stay null until the user picks again.
 */
String sos_contact_no1,sos_contact_no2,sos_contact_no3,contact_no;
/**
 * set_click_val holds "1", "2" or "3" for the slot whose picker is open; onActivityResult compares
 * it with each of these.
 */
String set_click_val,contact_name;
String contact_name1    ="", contact_name2="", contact_name3="";
Animation animSequestialMove;

/**
 * Shared by alert_view and customer_support_view; each call replaces it, and their click listeners
 * read the field when clicked.
 */
public Dialog alertmDialog;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Restores the slot choice after recreation, because onActivityResult needs it to know which
	// slot the picked contact belongs to.
	if (savedInstanceState != null) {
		set_click_val = savedInstanceState.getString("set_click_val");
	}
	setContentView(R.layout.sos_act); 
	getActionBar().hide();
	
	// Uses the same preferences file and keys that the saveusercontactname methods write; the
	// empty default means no name was saved for that slot.
	SharedPreferences session = getSharedPreferences("MERI", MODE_PRIVATE);
    session.edit();  
    contact_name1 = session.getString("contact_name1", "");
    
    contact_name2 = session.getString("contact_name2", "");
    
    contact_name3 = session.getString("contact_name3", "");
	
	menu1 = new MenuSlider(this, menu);
	// menu is assigned here from slidemenu's return value and is toggled later by the header
	// button and by several menu items.
	menu = menu1.slidemenu(this);
	
	// The header's left area opens the sliding menu instead of going back; its icon text is hidden
	// and back_text is shown in its place.
	CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
	CancelTxt = (TextView) findViewById(R.id.leftIcon);
	CancelTxt.setVisibility(View.GONE);
	back_text = (TextView) findViewById(R.id.back_text);
	back_text.setVisibility(View.VISIBLE);
	HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
	HeadTitle.setText(getResources().getString(R.string.emergency_contact));
	
	DoneBtn= (TextView) findViewById(R.id.rightIconTxt);
	DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));
	DoneBtn.setText(""+getResources().getString(R.string.done));
	DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));
	// The Done button is styled and labelled but kept hidden on this screen.
	DoneBtn.setVisibility(View.GONE);
	
	add_A=(TextView)findViewById(R.id.add_A);
	add_B=(TextView)findViewById(R.id.add_B);
	add_C=(TextView)findViewById(R.id.add_C);
	
	// A slot with no saved name keeps the text from the layout.
	if(!contact_name1.equalsIgnoreCase(""))
	{
		add_A.setText(contact_name1);
	}
	if(!contact_name2.equalsIgnoreCase(""))
	{
		add_B.setText(contact_name2);
	}
	if(!contact_name3.equalsIgnoreCase(""))
	{
		add_C.setText(contact_name3);
	}
	
	animSequestialMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_btn);
	
	// Each slot listener sets its own slot value before launching the picker, so the value must be
	// set before the result comes back.
	add_A.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			set_click_val = "1";
			Intent intent = new Intent(Intent.ACTION_PICK,
	                ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(intent, PICK_CONTACT);
		}
	});
	
	add_B.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			set_click_val = "2";
			Intent intent = new Intent(Intent.ACTION_PICK,
	                ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(intent, PICK_CONTACT);
		}
	});
	
	add_C.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			set_click_val = "3";
			Intent intent = new Intent(Intent.ACTION_PICK,
	                ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(intent, PICK_CONTACT);
		}
	});
	CancelBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menu.toggle();
		}
	});
	
	CancelTxt.setText(""+getResources().getString(R.string.back));		
	CancelTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back, 0, 0, 0);
	
}

/**
 * Dispatches clicks by view id. Most items start another screen and call finish(), so this screen
 * is removed from the back stack instead of piling up under it.
 */
public void ClickMethod(View v)
{
	switch (v.getId()) {
	case R.id.book_taxi:
		 // A non-empty stored trip id sends the user to the ongoing trip screen instead of the
		 // booking screen.
		 if(!SessionSave.getSession("trip_id", SOS_ACT.this).equals(""))
	        {
				Intent in = new Intent(SOS_ACT.this,OngoingTrip.class);
	        	startActivity(in);
	        	finish();
	        }
	        else
	        {
	        	startActivity(new Intent(SOS_ACT.this,BookTaxiAct.class));
				finish();
	        }
	break;
	case R.id.menu_me:
		startActivity(new Intent(SOS_ACT.this,ProfileAct.class));
		finish();
		break;	
		
	case R.id.menu_settings:
		startActivity(new Intent(SOS_ACT.this,Language.class));
		finish();
		break;
	case R.id.menu_favourites:
		startActivity(new Intent(SOS_ACT.this,FavouritesAct.class));
		finish();
		break;
	case R.id.menu_gettaxi:
		try {
			// Same trip check as book_taxi, but with no stored trip a message dialog is shown and
			// this screen stays open.
			if(!SessionSave.getSession("trip_id", SOS_ACT.this).equals(""))
	        {
				Intent in = new Intent(SOS_ACT.this,OngoingTrip.class);
	        	in.setFlags(810123264);
	        	startActivity(in);
	        	finish();
	        }
	        else
	        {
	        	alert_view(SOS_ACT.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.no_going_trip), ""+getResources().getString(R.string.ok),
						"");
	        }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		break;
	case R.id.menu_wallet:
		startActivity(new Intent(SOS_ACT.this,WalletAct.class));
		finish();
		break;
	// The user is already on this screen, so the menu is only closed.
	case R.id.menu_emergency_contact:
		menu.toggle();
		break;
	case R.id.menu_history:
		startActivity(new Intent(SOS_ACT.this,TripHistoryAct.class));
		finish();
		break;
	case R.id.menu_logout:
		// The menu is closed first so that the confirmation dialog is not covered by it.
		menu.toggle();
		try {
			logout(SOS_ACT.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		break;
	case R.id.menu_invite:
		startActivity(new Intent(SOS_ACT.this,InviteFriendAct.class));
		finish();
		break;
	case R.id.menu_about:
		startActivity(new Intent(SOS_ACT.this,AboutAct.class));
		finish();
		break;
	case R.id.menu_customer_support:
		menu.toggle();
		
		
		customer_support_view(SOS_ACT.this, ""+getResources().getString(R.string.call_title), ""+getResources().getString(R.string.call_msg), ""+getResources().getString(R.string.call_ok), 
		""+getResources().getString(R.string.call_cancel));	
		
		break;
	case R.id.menu_fare:
		startActivity(new Intent(SOS_ACT.this,FareAct.class));
		finish();
		break;
	case R.id.menu_payment:
		startActivity(new Intent(SOS_ACT.this,PaymentOptionsAct.class));
		finish();
		break;	
	}
}

/**
 * Builds a dialog with one visible button that only dismisses it; the failure button is hidden, so
 * button2 is never shown. Any exception while building the dialog is only printed.
 */
public void alert_view(Context Mcontext, String title, String message, String button1, String button2) {
	
	try
	{
		View view = View.inflate(Mcontext, R.layout.alert_view, null);
		alertmDialog = new Dialog(Mcontext, R.style.dialogwinddow);
		alertmDialog.setContentView(view);
		alertmDialog.setCancelable(true);
		// The font is applied to the dialog's root view before it is shown, which covers the text
		// views found below.
		FontHelper.applyFont(Mcontext,alertmDialog.findViewById(R.id.alert_id), "DroidSans.ttf" );	
		alertmDialog.show();

		TextView title_text= (TextView)alertmDialog.findViewById(R.id.title_text);
		TextView message_text= (TextView)alertmDialog.findViewById(R.id.message_text);
		Button button_success= (Button)alertmDialog.findViewById(R.id.button_success);
		Button button_failure= (Button)alertmDialog.findViewById(R.id.button_failure);
		button_failure.setVisibility(View.GONE);

		title_text.setText(title);
		message_text.setText(message);
		button_success.setText(button1);

		button_success.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				alertmDialog.dismiss();
			}
		});

		button_failure.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				alertmDialog.dismiss();
			}
		});
	}
	catch (Exception e) {
		e.printStackTrace();
	}
}

/*********************** Logout **********************/
public void logout(final Context context)
{
	try
	{
		View view= View.inflate(context, R.layout.netcon_lay, null);
		MainActivity.mlogoutDialog= new Dialog(context, R.style.dialogwinddow);
		MainActivity.mlogoutDialog.setContentView(view);
		MainActivity.mlogoutDialog.setCancelable(false);	
		MainActivity.mlogoutDialog.show();
		FontHelper.applyFont(context, MainActivity.mlogoutDialog.findViewById(R.id.alert_id), "DroidSans.ttf" );	

		TextView title_text= (TextView)MainActivity.mlogoutDialog.findViewById(R.id.title_text);
		TextView message_text= (TextView)MainActivity.mlogoutDialog.findViewById(R.id.message_text);
		Button button_success= (Button)MainActivity.mlogoutDialog.findViewById(R.id.button_success);
		Button button_failure= (Button)MainActivity.mlogoutDialog.findViewById(R.id.button_failure);

		title_text.setText(""+context.getResources().getString(R.string.message));
		message_text.setText(""+context.getResources().getString(R.string.confirmlogout));
		button_success.setText(""+context.getResources().getString(R.string.yes));
		button_failure.setText(""+getResources().getString(R.string.no));

		button_success.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				try
				{
					MainActivity.mlogoutDialog.dismiss();
					JSONObject json= new JSONObject();
					// The request body carries the stored passenger Id under the key "id".
					json.put("id", SessionSave.getSession("Id", context));	
					// The logout request starts only when the "Logout" session value is empty;
					// otherwise the bookedtaxi message is shown and the session is left as it is.
					if(SessionSave.getSession("Logout", context).equals("")){
						new TaxiUtil.Logout("type=passenger_logout", context, json);
					}else{
						alert_view(context, ""+context.getResources().getString(R.string.message), ""+context.getResources().getString(R.string.bookedtaxi), ""+context.getResources().getString(R.string.ok),
								"");	
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		button_failure.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MainActivity.mlogoutDialog.dismiss();
			}
		});
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}


@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Pairs with the restore in onCreate; without it a slot chosen before the picker opened would
	// be lost if the activity is recreated.
	outState.putString("set_click_val", set_click_val);
}

/**
 * Handles only PICK_CONTACT with RESULT_OK, so a cancelled picker changes nothing. It reads the
 * picked contact's id and phone flag and ignores contacts whose HAS_PHONE_NUMBER is not "1". It
 * then takes the first phone row for that id, strips the number's spaces and stores the name and
 * number in the chosen slot.
 */
@Override
public void onActivityResult(int reqCode, int resultCode, Intent data) {
    super.onActivityResult(reqCode, resultCode, data);
    	
    switch (reqCode) {
    case (PICK_CONTACT) :
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            Cursor c =  managedQuery(contactData, null, null, null, null);
            if (c.moveToFirst()) {
            	String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            	String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            	
                if (hasPhone.equalsIgnoreCase("1")) {
                // Phone rows are matched by CONTACT_ID equal to the picked contact's _ID; only the
                // first matching row is read, so a contact with several numbers gives just one.
                Cursor phones = getContentResolver().query( 
                		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
                		ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = " + id, null, null);
                if (phones != null) {
                	phones.moveToFirst();
                }
                // "data1" is the column that holds the number in phone data rows.
                String cNumber = phones.getString(phones.getColumnIndex("data1"));
                phones.close();
                // The name comes from the contact cursor c, not from the phone cursor.
                String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Removes every space and then trims the ends, so "12 34 56" becomes "123456".
                cNumber = cNumber.replace(" ", "");
                cNumber = cNumber.trim();
                
	                // The slot text view is set first and the stored name is read back from it, so
	                // the saved name matches what is displayed.
	                if(set_click_val.equalsIgnoreCase("1"))
	                {
	                	sos_contact_no1 = cNumber;
	                	add_A.setText(name);
	                	contact_name1 = add_A.getText().toString();
	                	saveusercontact1(sos_contact_no1);
	                	saveusercontactname1(contact_name1);
	                }
	                else if(set_click_val.equalsIgnoreCase("2"))
	                {
	                	sos_contact_no2 = cNumber;
	                	add_B.setText(name);
	                	contact_name2 = add_B.getText().toString();
	                	saveusercontact2(sos_contact_no2);
	                	saveusercontactname2(contact_name2);
	                }
	                else if(set_click_val.equalsIgnoreCase("3"))
	                {
	                	sos_contact_no3 = cNumber;
	                	add_C.setText(name);
	                	contact_name3 = add_C.getText().toString();
	                	saveusercontact3(sos_contact_no3);
	                	saveusercontactname3(contact_name3);
	                }
                }
            
            }
        }
        break;
    }
}
/**
 * Writes the name for slot one under the key that onCreate reads; commit writes synchronously
 * before returning. The methods for slots two and three differ only in their key.
 */
public void saveusercontactname1(String contact_name)
{
	try {
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("contact_name1",contact_name);
    	ed.commit();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public void saveusercontactname2(String contact_name)
{
	try {
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("contact_name2",contact_name);
    	ed.commit();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public void saveusercontactname3(String contact_name)
{
	try {
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("contact_name3",contact_name);
    	ed.commit();
	} catch (Exception e) {
		e.printStackTrace();
	}
}


/**
 * Stores slot one's number under "sos_contact_no1" and also logs it; the other slots use their own
 * keys.
 */
public void saveusercontact1(String sos_contact_no)
{
	try
	{
		Log.d("act", "tester sos btn 4-"+sos_contact_no);
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("sos_contact_no1",sos_contact_no);
    	System.out.println("sos_contact_no1>>>>>>>>>>" + sos_contact_no);
    	ed.commit();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public void saveusercontact2(String sos_contact_no)
{
	try
	{
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("sos_contact_no2",sos_contact_no);
    	ed.commit();
	} 
	catch (Exception e) {
		e.printStackTrace();
	}
}

public void saveusercontact3(String sos_contact_no)
{
	try {
    	SharedPreferences session=getSharedPreferences("MERI", MODE_PRIVATE);
    	SharedPreferences.Editor ed=session.edit();
    	ed.putString("sos_contact_no3",sos_contact_no);
    	ed.commit();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/************** Customer Support **********/
public void customer_support_view(final Context context, String title, String message, String button1, String button2)
{
	try
	{
		View view= View.inflate(context, R.layout.alert_view, null);
		alertmDialog= new Dialog(context, R.style.dialogwinddow);
		alertmDialog.setContentView(view);
		alertmDialog.setCancelable(true);	
		FontHelper.applyFont(context, alertmDialog.findViewById(R.id.alert_id), "DroidSans.ttf" );
		alertmDialog.show();

		TextView title_text= (TextView)alertmDialog.findViewById(R.id.title_text);
		TextView message_text= (TextView)alertmDialog.findViewById(R.id.message_text);
		Button button_success= (Button)alertmDialog.findViewById(R.id.button_success);
		Button button_failure= (Button)alertmDialog.findViewById(R.id.button_failure);
		button_failure.setVisibility(View.GONE);

		title_text.setText(title);
		message_text.setText(message);
		button_success.setText(button1);

		button_success.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				alertmDialog.dismiss();
				Intent intent= new Intent(Intent.ACTION_DIAL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:"+"5550100123"));
				startActivity(intent);
			}
		});

		button_failure.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				alertmDialog.dismiss();
			}
		});
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

}
