package com.JallaTia.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.OfferListBean;
import com.JallaTia.util.FontHelper;

import java.util.ArrayList;

/**
 * Adapter for offer rows. The logo for row i is mThumbIds[i], so the array is kept in the same
 * order as offer_list.
 */
public class OfferListAdapter extends BaseAdapter {
	Context context;
	ArrayList<OfferListBean> offer_list = new ArrayList<OfferListBean>();
	int index = 0;

	Integer[] mThumbIds;

	LayoutInflater mInlfater;
	static class ViewHolder {
		TextView offer_title,offer_place;
		TextView offer_percent_text,off_text;
		ImageView company_logo,lock_icon;
		RelativeLayout lock_lyt;
		TextView lock_text;
	}
	public OfferListAdapter(final Context context,
							ArrayList<OfferListBean> offer_list, Integer[] mThumbIds) {
		mInlfater = LayoutInflater.from(context);
		this.context = context;
		this.offer_list = offer_list;
		this.mThumbIds = mThumbIds;
		mInlfater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int given = am.getMemoryClass() * 1024 * 1024 / 8;
	}

	public int getCount() {
		return offer_list.size();
	}

	public Object getItem(int position) {
		return offer_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			v = mInlfater.inflate(R.layout.custom_offer_layout, null);

			holder.company_logo = (ImageView)v.findViewById(R.id.company_logo);
			holder.offer_title	= (TextView)v.findViewById(R.id.offer_title);
			holder.offer_place	= (TextView)v.findViewById(R.id.offer_place);
			holder.offer_percent_text	= (TextView)v.findViewById(R.id.offer_percent_text);
			holder.off_text	= (TextView)v.findViewById(R.id.off_text);
			holder.lock_icon	= (ImageView)v.findViewById(R.id.lock_icon);
			holder.lock_lyt	= (RelativeLayout)v.findViewById(R.id.lock_lyt);
			holder.lock_text	= (TextView)v.findViewById(R.id.lock_text);

			// Fonts are set only when a row is inflated; binding never changes the typeface, so
			// recycled rows keep these fonts.
			FontHelper.applyFont(context, holder.offer_percent_text, "Futura Md BT-S3.ttf");
			FontHelper.applyFont(context, holder.off_text, "Futura Md BT.ttf");

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final OfferListBean offerListBean = offer_list.get(position);
		holder.offer_title.setText(offerListBean.getOffer_title());
		holder.offer_place.setText(offerListBean.getOffer_place());
		holder.offer_percent_text.setText(offerListBean.getOffer_percent());

		// The position indexes mThumbIds directly, so mThumbIds needs at least getCount() entries.
		holder.company_logo.setBackgroundDrawable(context.getResources().getDrawable(mThumbIds[position]));
		// lock_text is filled on every bind even when the lock views end up hidden.
		holder.lock_text.setText(offerListBean.getRide_num());


		// Both branches set all three lock views, so a recycled row never keeps the lock shown for
		// an earlier offer.
		if (offerListBean.is_grea()) {
			holder.lock_lyt.setVisibility(View.VISIBLE);
			holder.lock_text.setVisibility(View.VISIBLE);
			holder.lock_icon.setVisibility(View.VISIBLE);
		}
		else {
			holder.lock_lyt.setVisibility(View.GONE);
			holder.lock_text.setVisibility(View.GONE);
			holder.lock_icon.setVisibility(View.GONE);
		}

		return v;
	}
}
