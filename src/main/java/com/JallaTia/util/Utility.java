/*
 * Static helpers that share one static progress dialog field: show always closes whatever the
 * field holds before opening a new dialog, and hide dismisses the dialog and clears the field. The
 * fragment helpers replace a container's content with commitAllowingStateLoss.
 */
package com.JallaTia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.JallaTia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Small static helpers shared by the screens: one app-wide progress dialog, message dialogs,
 * toasts, the soft keyboard, fragment switching and reading a stream.
 */
public class Utility {
	/**
	 * Tag for the error log in inputStreamToString.
	 */
	private static final String TAG = "Utility";
	/** The single progress dialog; hideProgressDialog closes it whatever context it is given. */
	private static Dialog progressDialog;

	public static void showProgressDialog(Context context) {
		// Skips showing without a context or on a finishing activity, since a dialog cannot be
		// attached to a finishing activity's window.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		// Closes any dialog still open from an earlier call; otherwise its reference would be
		// overwritten and it could never be dismissed.
		hideProgressDialog(context);
		try {
			progressDialog = new Dialog(context, R.style.dialogwinddow);
			progressDialog.setContentView(View.inflate(context, R.layout.progress_bar, null));
			// Not cancelable, so back does not close it; only hideProgressDialog does.
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			// If building or showing fails, the field is cleared so a later hide finds nothing
			// half-made.
			progressDialog = null;
			e.printStackTrace();
		}
	}

	public static void hideProgressDialog(Context context) {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss threw, so the next show starts from an empty field.
		progressDialog = null;
	}

	/** A message with an OK button. */
	public static void materialDialog(String message, Context context) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/** A message with OK and, when a second listener is given, Cancel. */
	public static void showAlert(String message, Context context, DialogInterface.OnClickListener okListener,
								 DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, okListener);
		// Without a cancel listener only OK is shown, and since the dialog is not cancelable OK is
		// the only way to close it.
		if (cancelListener != null) {
			builder.setNegativeButton(android.R.string.cancel, cancelListener);
		}
		builder.show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void hideInputKeypad(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Replaces the container's fragment and puts the change on the back stack under the tag. */
	public static void showFragmentByReplacing(Fragment fragment, Bundle bundle, FragmentActivity activity, String tag, int containerId) {
		// A null activity makes the call do nothing.
		if (activity == null) {
			return;
		}
		// A null bundle leaves any arguments already set on the fragment.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// commitAllowingStateLoss lets the change go through even after the activity saved its
		// state, but the change is lost if that saved state is later restored.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	/** Replaces the container's fragment without a back stack entry. */
	public static void showFragmentWithoutBackStack(Fragment fragment, Bundle bundle, FragmentActivity activity, String tag, int containerId) {
		if (activity == null) {
			return;
		}
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag)
				.commitAllowingStateLoss();
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static StringBuilder inputStreamToString(InputStream is) {
		String line;
		StringBuilder answer = new StringBuilder();
		// Uses the platform default charset and drops line breaks, so "a\nb" becomes "ab"; the
		// stream is left open for the caller to close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = reader.readLine()) != null) {
				answer.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "inputStreamToString", e);
			// On a read error this returns null, not a partial result, so callers must check for
			// null.
			return null;
		}
		return answer;
	}
}
