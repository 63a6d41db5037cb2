package com.JallaTia.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.NewTripBean;
import com.JallaTia.util.FontHelper;

import java.util.ArrayList;

/**
 * List adapter that draws one row per NewTripBean and reuses inflated rows through a ViewHolder
 * kept in each row's tag.
 */
public class NewTripAdapter extends BaseAdapter {
	Context context;
	ArrayList<NewTripBean> new_trip_list = new ArrayList<NewTripBean>();
	int index = 0;
	LayoutInflater mInlfater;
	static class ViewHolder {
		TextView category_name_text,model_name_text,vehicle_type_text,per_km_fare,min_km_text,comment_text,night_charge_text,min_km_con_text,seater_text;
	}
	public NewTripAdapter(final Context context,
			ArrayList<NewTripBean> new_trip_list) {
		mInlfater = LayoutInflater.from(context);
		this.context = context;
		this.new_trip_list = new_trip_list;
		mInlfater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int given = am.getMemoryClass() * 1024 * 1024 / 8;
	}

	public int getCount() {
		return new_trip_list.size();
	}

	public Object getItem(int position) {
		return new_trip_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		// A null convertView means no row is available to recycle, so the layout is inflated and
		// its children looked up once; recycled rows take the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			v = mInlfater.inflate(R.layout.custom_new_trip_layout, null);

			// The regular font goes on the container first and the bold font on the category text
			// after, so bold is the last font set on that text.
			FontHelper.applyFont(context, v.findViewById(R.id.new_trip_lyt), "DroidSans.ttf");

			holder.category_name_text = (TextView) v.findViewById(R.id.category_name_text);
			FontHelper.applyFont(context, v.findViewById(R.id.category_name_text),
					"DroidSans-Bold.ttf");
			holder.model_name_text = (TextView) v.findViewById(R.id.model_name_text);

			holder.seater_text = (TextView)v.findViewById(R.id.seater_text);
			holder.vehicle_type_text = (TextView)v.findViewById(R.id.vehicle_type_text);

			holder.per_km_fare = (TextView)v.findViewById(R.id.per_km_fare);
			holder.min_km_text = (TextView)v.findViewById(R.id.min_km_text);
			holder.night_charge_text = (TextView)v.findViewById(R.id.night_charge_text);
			holder.comment_text = (TextView)v.findViewById(R.id.comment_text);

			holder.min_km_con_text = (TextView)v.findViewById(R.id.min_km_con_text);


			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Every view is set on every bind, including hiding two views and clearing
		// min_km_con_text, so a recycled row never shows values from an earlier position.
		final NewTripBean newTripBean = new_trip_list.get(position);
		holder.category_name_text.setText(newTripBean.getCategory());
		holder.model_name_text.setText(newTripBean.getModel());
		holder.seater_text.setText(newTripBean.getSeats() + " Seater");
		holder.vehicle_type_text.setVisibility(View.GONE);

		// Values go to these views as written: the min km in parentheses, e.g. "(250)", and the
		// fare as "₹12/km".
		holder.per_km_fare.setText("(" + newTripBean.getMin_km() + ")");
		holder.min_km_text.setText("₹" + newTripBean.getFare() + "/km");
		holder.min_km_con_text.setText("");

		holder.night_charge_text.setText("*Driver Allowance : ₹" + newTripBean.getNight_charge() + "/-\n(night stay)");

		holder.comment_text.setVisibility(View.GONE);

		return v;
	}
}
