/*
 * Fills a grid with one cell per entry of the text array, each cell inflated from inner_layout and
 * showing the text and the image resource at the same index. When the grid passes back an existing
 * cell, only its text and image are set again.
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

public class CustomGridAdapter extends BaseAdapter {

	private final String[] web;
	private final int[] imageId;
	private Context mContext;

	public CustomGridAdapter(Context c, String[] web, int[] imageId) {
		mContext = c;
		this.imageId = imageId;
		this.web = web;
	}

	public int getCount() {
		// The count comes only from the text array, so imageId must have at least as many entries
		// or binding the last cells throws ArrayIndexOutOfBoundsException.
		return web.length;
	}

	public Object getItem(int position) {
		// Every position yields a null item and id 0, so callers cannot look up entries through
		// the adapter.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = new View(mContext);
			convertView = inflater.inflate(R.layout.inner_layout, null);
		}
		// Bind on every call so recycled views show the current item
		TextView textView = (TextView) convertView
				.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grid_image);
		textView.setText(web[position]);
		imageView.setImageResource(imageId[position]);
		return convertView;
	}

}
