/*
 * Shows intercity vehicle packages, one row per IntercityBean in the given list, each inflated
 * from custom_new_trip_layout with its fonts applied once when the row is created. Rows are reused
 * through a ViewHolder kept in the view tag, and each visible field is set again on every bind. A
 * row shows the category, the model and payment condition in parentheses, the seat count and the
 * package price. It also shows the extra per-km and per-hour charges, and always hides the comment
 * and vehicle type.
 */
package com.JallaTia.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.IntercityBean;
import com.JallaTia.util.FontHelper;

import java.util.ArrayList;

public class IntercityAdapter extends BaseAdapter {

	LayoutInflater mInlfater;
	int index;
	Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, which is kept by reference,
	 * so the caller's later changes show after notifyDataSetChanged.
	 */
	ArrayList<IntercityBean> intercity_list = new ArrayList<IntercityBean>();

	public IntercityAdapter(Context ctx,
			ArrayList<IntercityBean> intercity_list) {
		mInlfater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.intercity_list = intercity_list;

		// The inflater from the system service replaces the one obtained from LayoutInflater.from
		// above.
		mInlfater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int memClass = ((ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cacheSize = 1024 * 1024 * memClass / 8;
	}

	@Override
	public int getCount() {
		return intercity_list.size();
	}

	@Override
	public Object getItem(int position) {
		return intercity_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInlfater.inflate(R.layout.custom_new_trip_layout,
					null);
			FontHelper.applyFont(context,
					convertView.findViewById(R.id.new_trip_lyt),
					"DroidSans.ttf");

			vHolder.category_name_text = (TextView) convertView
					.findViewById(R.id.category_name_text);
			// The category text gets the bold font after the whole row received the regular one,
			// so it ends up bold.
			FontHelper.applyFont(context, vHolder.category_name_text,
					"DroidSans-Bold.ttf");
			vHolder.model_name_text = (TextView) convertView
					.findViewById(R.id.model_name_text);
			vHolder.seater_text = (TextView) convertView
					.findViewById(R.id.seater_text);
			vHolder.vehicle_type_text = (TextView) convertView
					.findViewById(R.id.vehicle_type_text);
			vHolder.per_km_fare = (TextView) convertView
					.findViewById(R.id.per_km_fare);
			vHolder.min_km_text = (TextView) convertView
					.findViewById(R.id.min_km_text);
			vHolder.night_charge_text = (TextView) convertView
					.findViewById(R.id.night_charge_text);
			vHolder.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);

			vHolder.min_km_con_text = (TextView) convertView
					.findViewById(R.id.min_km_con_text);

			convertView.setTag(vHolder);
		} else
			vHolder = (ViewHolder) convertView.getTag();

		IntercityBean list = intercity_list.get(position);

		vHolder.category_name_text.setText(list.getCategory());
		vHolder.model_name_text.setText("(" + list.getModel() + ")");
		vHolder.seater_text.setText(list.getSeats() + " Seater");
		// The price gets the rupee sign in front and an asterisk after, so a payment of 1500 shows
		// as the rupee sign, 1500 and "*".
		vHolder.min_km_text.setText("\u20B9" + list.getPayment()+"*");
		vHolder.night_charge_text.setText("*Extra KM : " +"\u20B9"+ list.getExtra_km()
				+ "/km");
		vHolder.per_km_fare.setText("*Extra hour : " +"\u20B9"+ list.getExtra_hr()
				+ "/hr");
		// Hidden on every bind, so a recycled row can never show these two fields.
		vHolder.comment_text.setVisibility(View.GONE);
		vHolder.vehicle_type_text.setVisibility(View.GONE);
		
			vHolder.min_km_con_text
				.setText("(" + list.getPayment_con() + ")");

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		TextView category_name_text, model_name_text, seater_text,
				vehicle_type_text, per_km_fare, night_charge_text,
				comment_text, min_km_text, min_km_con_text;
	}
}
