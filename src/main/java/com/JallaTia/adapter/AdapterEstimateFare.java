/*
 * Fills a list view with fare estimates, one row for each AvailableRides entry. Each row shows a
 * rupee min–max range, a fare message, and a vehicle label and icon chosen from the ride's model
 * id. Rows are inflated once and then reused through a ViewHolder kept in the view's tag, so
 * reused rows only get new data bound to them. The adapter keeps the list passed to its
 * constructor rather than copying it.
 */
package com.JallaTia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.AvailableRides;

import java.util.ArrayList;

public class AdapterEstimateFare extends BaseAdapter {

	Context context;
	LayoutInflater mInlfater;
	int index;
	ArrayList<AvailableRides> intercity_list = new ArrayList<>();

	public AdapterEstimateFare(Context context, ArrayList<AvailableRides> intercity_list) {
		mInlfater = LayoutInflater.from(context);
		this.context = context;
		this.intercity_list = intercity_list;
		// This replaces the inflater set above with the system-service one; both are built from
		// the same context.
		mInlfater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The row id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the root's layout params are not resolved
			// against the list.
			convertView = mInlfater.inflate(R.layout.adapter_estimate_fare, null);

			holder.tvVehicleName = (TextView) convertView.findViewById(R.id.tv_vehicle_name);
			holder.tvVehicleFareAmount = (TextView) convertView.findViewById(R.id.tv_vehicle_fare_amount);
			holder.tvFareMessage = (TextView) convertView.findViewById(R.id.tv_fare_message);
			holder.ivVehicleImage = (ImageView) convertView.findViewById(R.id.iv_vehicle_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AvailableRides AvailableRides = intercity_list.get(position);

		// Shows the range with the rupee sign on both ends; for example, min 50 and max 80 give
		// "₹50 - ₹80".
		holder.tvVehicleFareAmount.setText("\u20b9" + AvailableRides.getFareMinAmount() + " - "
				+ "\u20b9" + AvailableRides.getFareMaxAmount());
		holder.tvFareMessage.setText(AvailableRides.getInfoFare());

		// Model ids "1", "2" and "3" map to AUTO, CAB and BIKE. Any other id leaves the name and
		// icon as they were, which on a reused row means the previous ride's values.
		if(AvailableRides.getModelId().equalsIgnoreCase("1")){
			holder.tvVehicleName.setText("AUTO");
			holder.ivVehicleImage.setImageResource(R.drawable.ic_auto_estimate);
		}else if(AvailableRides.getModelId().equalsIgnoreCase("2")){
			holder.tvVehicleName.setText("CAB");
			holder.ivVehicleImage.setImageResource(R.drawable.ic_cab_estimate);
		}else if(AvailableRides.getModelId().equalsIgnoreCase("3")){
			holder.tvVehicleName.setText("BIKE");
			holder.ivVehicleImage.setImageResource(R.drawable.ic_bike_estimate);
		}

		return convertView;
	}

	/**
	 * Holds the four child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView tvVehicleName, tvVehicleFareAmount, tvFareMessage;
		ImageView ivVehicleImage;
	}
}
