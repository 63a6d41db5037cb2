package com.JallaTia;

import androidx.viewpager.widget.ViewPager;

import com.JallaTia.adapter.DemoPagerAdapter;

/**
 * The launcher: the tutorial pages; Skip or Done leads on to UserHomeAct.
 */
public class SplashAct extends MainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.splashlay;
	}

	@Override
	public void Initialize() {
		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		pager.setAdapter(new DemoPagerAdapter(this, new int[] { R.drawable.tutorial1, R.drawable.tutorial2,
				R.drawable.tutorial3 }, false));
	}
}
