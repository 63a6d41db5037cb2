package com.JallaTia.util;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a titled text, such as how to avail an offer or its terms and conditions. Arguments:
 * "Avail_title" (the title) and "to_avail" (the text, which may hold HTML).
 */
public class CustomDialog extends DialogFragment {

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(requireActivity())
				.setTitle(args.getString("Avail_title"))
				.setMessage(Html.fromHtml(args.getString("to_avail")))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
