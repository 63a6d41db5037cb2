package com.JallaTia.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.ShopListBean;
import com.JallaTia.util.BlinkAnim;

import java.util.ArrayList;

/**
 * Adapter for shop rows. The logo for row i is mThumbIds[i], so the array follows the order of
 * shop_list.
 */
public class ShopListAdapter extends BaseAdapter {
	Context context;
	ArrayList<ShopListBean> shop_list = new ArrayList<ShopListBean>();
	int index = 0;

	Integer[] mThumbIds;

	LayoutInflater mInlfater;
	static class ViewHolder {
		TextView shop_name;
		ImageView shop_logo,offer_new_text;
	}
	public ShopListAdapter(final Context context,
						   ArrayList<ShopListBean> shop_list, Integer[] mThumbIds) {
		mInlfater = LayoutInflater.from(context);
		this.context = context;
		this.shop_list = shop_list;
		this.mThumbIds = mThumbIds;
		mInlfater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int given = am.getMemoryClass() * 1024 * 1024 / 8;
	}

	public int getCount() {
		return shop_list.size();
	}

	public Object getItem(int position) {
		return shop_list.get(position);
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

			v = mInlfater.inflate(R.layout.custom_shop_list, null);

			holder.shop_logo = (ImageView)v.findViewById(R.id.shop_logo);
			holder.shop_name	= (TextView)v.findViewById(R.id.shop_name);
			holder.offer_new_text = (ImageView)v.findViewById(R.id.offer_new_text);

			// The blink is set up once per inflated row and the returned view replaces the holder
			// reference; binding later only toggles its visibility.
			holder.offer_new_text = (ImageView) BlinkAnim.makeMeBlink(holder.offer_new_text, 500, 20);


			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final ShopListBean shopListBean = shop_list.get(position);
		holder.shop_name.setText(shopListBean.getShop_name());
		// The position indexes mThumbIds directly, so mThumbIds needs at least getCount() entries.
		holder.shop_logo.setBackgroundDrawable(context.getResources().getDrawable(mThumbIds[position]));

		// Both branches set visibility, so a recycled row never keeps offer_new_text visible for
		// an earlier shop.
		if (shopListBean.is_new()) {
			holder.offer_new_text.setVisibility(View.VISIBLE);
		} else {
			holder.offer_new_text.setVisibility(View.GONE);
		}

		return v;
	}
}
