package com.JallaTia.meri_offer.utils.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the medium-weight font of the offers screens (Raleway Medium, from assets).
 */
public class TextviewMediumRegular extends AppCompatTextView {

    public TextviewMediumRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Raleway-Medium.ttf"));
    }
}
