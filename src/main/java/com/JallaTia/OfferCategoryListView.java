/*
 * Displays the offer category list layout; the activity only inflates it and adds no behavior.
 */
package com.JallaTia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OfferCategoryListView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_category_list_view);
    }
}
