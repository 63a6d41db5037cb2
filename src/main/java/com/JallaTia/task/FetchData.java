/*
 * Adds a non-cancelable progress dialog around the parent's GET: shown before the request starts
 * and dismissed when it ends.
 */
package com.JallaTia.task;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.JallaTia.R;

/**
 * FetchDataWithoutProgress behind the modal progress_bar dialog.
 */
public class FetchData extends FetchDataWithoutProgress {

	private Dialog mDialog;

	public FetchData(Context context) {
		super(context);
	}

	@Override
	protected void onPreExecute() {
		mDialog = new Dialog(mContext, R.style.dialogwinddow);
		mDialog.setContentView(View.inflate(mContext, R.layout.progress_bar, null));
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (mDialog.isShowing())
				mDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after dismissal, so the listener runs with the dialog already gone.
		super.onPostExecute(result);
	}
}
