package com.JallaTia;

import android.text.Html;
import android.widget.TextView;

import com.JallaTia.util.SessionSave;

/**
 * The "About" page: the text that sign-in saved under the session key "About".
 */
public class AboutAct extends MenuAct {
	public static AboutAct mAbout;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.aboutlay;
	}

	@Override
	public void Initialize() {
		mAbout = this;
		setUpMenu(R.id.aboutcontain, R.string.menu_about);
		// The text may carry simple HTML markup.
		((TextView) findViewById(R.id.aboutTxt)).setText(Html.fromHtml(SessionSave.getSession("About", this)));
	}

	@Override
	protected void onDestroy() {
		if (mAbout == this)
			mAbout = null;
		super.onDestroy();
	}
}
