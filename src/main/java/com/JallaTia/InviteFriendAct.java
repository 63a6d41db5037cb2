/*
 * Reads the invite text and the referral code from the session once, shows them, and builds a
 * plain-text share intent from the same two values. The static mInviteAct points at the live
 * screen until onDestroy clears it.
 */
package com.JallaTia;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;

/**
 * "Invite friends": shows the invite message and the passenger's referral code that sign-in saved
 * (session keys "Tellfrdmsg" and "RefCode") and shares them through any app that sends text.
 */
public class InviteFriendAct extends MenuAct {
	public static InviteFriendAct mInviteAct;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.invitefriendlay;
	}

	@Override
	public void Initialize() {
		mInviteAct = this;
		setUpMenu(R.id.invitecontain, R.string.menu_invite);
		final String message = SessionSave.getSession("Tellfrdmsg", this);
		final String code = SessionSave.getSession("RefCode", this);
		((TextView) findViewById(R.id.inviteMsgTxt)).setText(message);
		((TextView) findViewById(R.id.refcodeTxt)).setText(code);
		((Button) findViewById(R.id.shareBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				// The message comes first, then, on a new line, the referral_code label, a space
				// and the code.
				share.putExtra(Intent.EXTRA_TEXT, message + "\n" + getResources().getString(R.string.referral_code) + " " + code);
				startActivity(Intent.createChooser(share, getResources().getString(R.string.menu_invite)));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer screen set in its own
		// Initialize is not lost.
		if (mInviteAct == this) {
			mInviteAct = null;
		}
		super.onDestroy();
	}
}
