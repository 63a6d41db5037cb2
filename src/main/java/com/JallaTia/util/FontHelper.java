/*
 * Walks a view tree depth first, descending into the children of each ViewGroup and setting a
 * typeface loaded from the named asset on each TextView it reaches. The two short forms pick the
 * regular or the bold DroidSans asset.
 */
package com.JallaTia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on every text view below a root view.
 */
public class FontHelper {

	public static void applyFont(Context context, View root) {
		applyFont(context, root, "DroidSans.ttf");
	}

	public static void applyBold(Context context, View root) {
		applyFont(context, root, "DroidSans-Bold.ttf");
	}

	public static void applyFont(Context context, View root, String assetFont) {
		if (root == null)
			return;
		// ViewGroup is tested first, so a group is only descended into and is never given the font
		// itself.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				applyFont(context, group.getChildAt(i), assetFont);
		} else if (root instanceof TextView) {
			((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), assetFont));
		}
	}
}
