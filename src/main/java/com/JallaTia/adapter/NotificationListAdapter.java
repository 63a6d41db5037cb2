package com.JallaTia.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.R;
import com.JallaTia.bean.NotificationListBean;

import java.util.ArrayList;

/**
 * Adapter that shows a title and message for each NotificationListBean, caching each row's child
 * views in a ViewHolder stored in the row's tag.
 */
public class NotificationListAdapter extends BaseAdapter {
	Context context;
	ArrayList<NotificationListBean> notification_list = new ArrayList<NotificationListBean>();
	int index = 0;
	LayoutInflater mInlfater;
	static class ViewHolder {
		TextView notification_title,notification_message;
	}
	public NotificationListAdapter(final Context context,
			ArrayList<NotificationListBean> notification_list) {
		mInlfater = LayoutInflater.from(context);
		this.context = context;
		this.notification_list = notification_list;
		mInlfater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int given = am.getMemoryClass() * 1024 * 1024 / 8;
	}

	public int getCount() {
		return notification_list.size();
	}

	public Object getItem(int position) {
		return notification_list.get(position);
	}

	/**
	 * The id is the position, so an id follows the slot and not the notification if the list is
	 * reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		// Views are inflated and looked up only when nothing is recycled; otherwise the tag set
		// here on first inflation supplies the holder.
		if (convertView == null) {
			holder = new ViewHolder();

			v = mInlfater.inflate(R.layout.custom_notification, null);

			holder.notification_title = (TextView) v.findViewById(R.id.notification_title);
			holder.notification_message = (TextView) v.findViewById(R.id.notification_message);


			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Both texts are set on every bind, so a reused row always shows this position's
		// notification.
		final NotificationListBean notificationListBean = notification_list.get(position);
		holder.notification_title.setText(notificationListBean.getTitle());
		holder.notification_message.setText(notificationListBean.getMessage());

		return v;
	}
}
