/*
 * Shows the offer categories of one city in a three-column grid. onCreate reads the user id from
 * the session and the city id from the "JallaTia" preferences, then CatAPI sends a Volley GET with
 * both, parses the reply on the main thread, and after each reply installs a fresh
 * AdapterCategoryOfferList, showing the empty text when no category was read.
 */
package com.JallaTia.offer_managemenet_system.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JallaTia.util.AppController;
import com.JallaTia.R;
import com.JallaTia.offer_managemenet_system.adapters.AdapterCategoryOfferList;
import com.JallaTia.util.Domain_URL;
import com.JallaTia.util.Model;
import com.JallaTia.util.SessionSave;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All offer categories of the saved city in a grid ("more" on the offers list). A category opens
 * the shops of that category (OffersGridViewActivity with Cat_ID and Cat_name).
 */
public class AllCategoryOffersGridActivity extends AppCompatActivity {

    private RecyclerView rvCategory;
    private TextView tvEmptyData;
    /**
     * City_ID stays "" when the preference was never saved, and the request then carries an empty
     * city_id.
     */
    private String Usr_id, City_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category_offers_grid);
        Usr_id = SessionSave.getSession("Id", this);
        City_ID = getSharedPreferences("JallaTia", MODE_PRIVATE).getString("City_ID", "");

        findViewById(R.id.backBtn).setOnClickListener(view -> onBackPressed());
        tvEmptyData = findViewById(R.id.tv_empty_data);
        rvCategory = findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new GridLayoutManager(this, 3));
        CatAPI();
    }

    /** Same list as the offers screen's strip; "category" may be one object or an array. */
    public void CatAPI() {
        StringRequest request = new StringRequest(Request.Method.GET,
                Domain_URL.URL1 + "offer_category.php?city_id=" + City_ID + "&user_id=" + Usr_id,
                response -> {
                    ArrayList<Model> list = new ArrayList<>();
                    try {
                        // Wrapping the reply in brackets and taking element 0 parses it as one
                        // object; getString then returns the "category" value as JSON text whether
                        // it is an object or an array.
                        String category = new JSONArray("[" + response + "]").getJSONObject(0).getString("category");
                        if (category.startsWith("{")) {
                            // A single category object becomes a one-element array, e.g.
                            // {"id":"4",...} turns into [{"id":"4",...}], so the loop below
                            // handles both shapes.
                            category = "[" + category + "]";
                        }
                        JSONArray array = new JSONArray(category);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Model model = new Model();
                            model.setCat_id(object.getString("id"));
                            model.setCat_image(Domain_URL.URL + "public/uploads/offers_image/" + object.getString("category_image"));
                            model.setCat_name(object.getString("cat_name"));
                            list.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rvCategory.setAdapter(new AdapterCategoryOfferList(this, list, City_ID));
                    tvEmptyData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                },
                error -> tvEmptyData.setVisibility(View.VISIBLE));
        AppController.getInstance().addToRequestQueue(request);
    }
}
