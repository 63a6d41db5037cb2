/*
 * Pages through a tutorial, one page per drawable id, each inflated from demoitem with the
 * drawable as the image background. The button on each page reads "Done" on the last page and
 * "Skip" on the others. Pressing it finishes the hosting Activity, and when ishelp is false it
 * first starts UserHomeAct. The context must be an Activity because the click handler casts it.
 * Pages are added to and removed from the ViewPager by hand.
 */
package com.JallaTia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.R;
import com.JallaTia.UserHomeAct;
import com.JallaTia.util.FontHelper;

public class DemoPagerAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;
	int[] tutorial;
	boolean ishelp;

	public DemoPagerAdapter(Context context, int[] tutorial, boolean ishelp) {
		this.context = context;
		this.tutorial = tutorial;
		this.ishelp = ishelp;
	}

	@Override
	public int getCount() {
		return tutorial.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root, so this cast holds only while demoitem's root
		// is a FrameLayout.
		return view == ((FrameLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, because the page is added to the pager explicitly just
		// below.
		View rootView = inflater.inflate(R.layout.demoitem, container, false);

		FontHelper.applyFont(context,
				rootView.findViewById(R.id.lay_demoimg), "DroidSans.ttf");

		ImageView demoimg = (ImageView) rootView.findViewById(R.id.demoimg);
		TextView skipTxt = (TextView) rootView.findViewById(R.id.skipTxt);
		demoimg.setBackgroundResource(tutorial[position]);

		((ViewPager) container).addView(rootView);
		// With three drawables, position 2 gets "Done" and positions 0 and 1 get "Skip".
		if (tutorial.length - 1 == position) {
			skipTxt.setText("Done");
		} else {
			skipTxt.setText("Skip");
		}

		skipTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ishelp)
					((Activity) context).startActivity(new Intent(context,
							UserHomeAct.class));
				((Activity) context).finish();
			}
		});
		return rootView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((FrameLayout) object);
	}
}
