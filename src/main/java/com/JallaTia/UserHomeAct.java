package com.JallaTia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;

/**
 * The start screen: Sign in, Register or sign in with a mobile OTP. A passenger already signed in
 * goes on to booking. It asks for the permissions that the screens after it need.
 */
public class UserHomeAct extends MainActivity implements View.OnClickListener {

	public static Activity mAct;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.userhomelay;
	}

	@Override
	public void Initialize() {
		mAct = this;
		if (!SessionSave.getSession("Id", this).equals("")) {
			startActivity(new Intent(this, BookTaxiAct.class));
			finish();
			return;
		}
		FontHelper.applyFont(this, findViewById(R.id.userhome_lay), "DroidSans.ttf");
		findViewById(R.id.signinBtn).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.mobileLoginBtn).setOnClickListener(this);
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
				Manifest.permission.SEND_SMS, Manifest.permission.CAMERA }, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signinBtn:
			startActivity(new Intent(this, LoginAct.class));
			break;
		case R.id.registerBtn:
			startActivity(new Intent(this, RegisterNewAct.class));
			break;
		case R.id.mobileLoginBtn:
			startActivity(new Intent(this, MobileNumberActivity.class));
			break;
		}
	}
}
