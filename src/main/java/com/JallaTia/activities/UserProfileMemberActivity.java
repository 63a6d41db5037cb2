/*
 * Shows the signed-in member's profile: onCreate binds the views and calls memberDetailGet, which
 * fetches the profile with a GET through the shared Volley queue and fills the name, member id,
 * tier label, photo and three text sections from the JSON reply. Volley delivers the reply on the
 * main thread, so the listener writes to the views directly. Each of the three sections (benefits,
 * how to use, terms) has a header that expands or collapses its description and rotates its arrow,
 * and one boolean per section tracks which state it is in. A failed load only shows a toast and
 * leaves the views as the layout defines them.
 */
package com.JallaTia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JallaTia.R;
import com.JallaTia.util.AppController;
import com.JallaTia.util.Constants;
import com.JallaTia.util.SessionSave;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileMemberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text views filled by memberDetailGet; all are looked up in onCreate before the request
     * starts, so the response listener can use them.
     */
    private TextView txt_memner_id, txt_member_type, txt_member_name, txt_benefits_des, txt_how_to_use_des, txt_terms_and_condition_des;
    /**
     * Each clickable header layout is paired with a description container that it shows or hides.
     */
    private RelativeLayout benefit_layout, how_to_use_layout, terms_and_condition_layout, benefit_discription, how_to_use_discription, terms_and_condition_discription;
    /**
     * Each section has its own arrow that rotates with its header; img_user receives the profile
     * photo.
     */
    private ImageView img_right_arrow, img_right_arrow_how_to_use, img_right_arrow_terms_and_condition, img_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_member);

        //Declare layout
        txt_member_name = findViewById(R.id.txt_member_name);
        txt_member_type = findViewById(R.id.txt_member_type);
        txt_memner_id = findViewById(R.id.txt_memner_id);
        img_user = findViewById(R.id.img_user);
        benefit_layout = findViewById(R.id.benefit_layout);
        benefit_layout.setOnClickListener(this);
        img_right_arrow = findViewById(R.id.img_right_arrow);
        benefit_discription = findViewById(R.id.benefit_discription);
        txt_benefits_des = findViewById(R.id.txt_benefits_des);
        how_to_use_layout = findViewById(R.id.how_to_use_layout);
        how_to_use_layout.setOnClickListener(this);
        img_right_arrow_how_to_use = findViewById(R.id.img_right_arrow_how_to_use);
        how_to_use_discription = findViewById(R.id.how_to_use_discription);
        txt_how_to_use_des = findViewById(R.id.txt_how_to_use_des);
        terms_and_condition_layout = findViewById(R.id.terms_and_condition_layout);
        terms_and_condition_layout.setOnClickListener(this);
        img_right_arrow_terms_and_condition = findViewById(R.id.img_right_arrow_terms_and_condition);
        terms_and_condition_discription = findViewById(R.id.terms_and_condition_discription);
        txt_terms_and_condition_des = findViewById(R.id.txt_terms_and_condition_des);
        // Called last so every view that the response listener writes to is already bound.
        memberDetailGet();
    }

    /**
     * The URL carries only the session user id; any failure, whether network or parsing, ends in
     * the same toast.
     */
    public void memberDetailGet() {
        String mUserId = SessionSave.getSession("Id", this);
        getSharedPreferences("JallaTia", MODE_PRIVATE);
        String member_detail_url = Constants.BASE_URL + "offers/offer_profile.php" + "?user_id=" + mUserId;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, member_detail_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response>>>>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The three section texts are read first with getString, which throws when a
                    // key is missing, so one absent key skips every later view update, including
                    // the name and photo.
                    String benefits = jsonObject.getString("benifits");
                    String terms_condition = jsonObject.getString("terms_condition");
                    String how_touse = jsonObject.getString("how_to_use");

                    // data is optional, and when it is absent only the three section texts are
                    // filled; when present it must be a non-empty array whose first element is the
                    // only one used, and an empty array throws, so the section texts are then not
                    // set either.
                    if (jsonObject.has("data")) {
                        JSONObject response_data = jsonObject.getJSONArray("data").getJSONObject(0);

                        String name = response_data.getString("name");
                        String lastname = response_data.getString("lastname");
                        String offer_member_type = response_data.getString("offer_member_type");
                        String profile_pic = response_data.getString("profile_pic");
                        String user_id = response_data.getString("user_id");
                        // Full name is first and last name joined by one space; name "A" and
                        // lastname "B" give "A B".
                        txt_member_name.setText(name + " " + lastname);
                        // The label is the member_id string resource, a space and the user_id from
                        // data, so user_id 42 ends in " 42".
                        txt_memner_id.setText(getString(R.string.member_id) + " " + user_id);

                        // Tier codes map 0 to free_member, 1 to gold_member, 2 to silver_member
                        // and 3 to broze_member; any other code leaves the label as the layout set
                        // it.
                        if (offer_member_type.equalsIgnoreCase("0")) {
                            txt_member_type.setText(getString(R.string.free_member));
                        } else if (offer_member_type.equalsIgnoreCase("1")) {
                            txt_member_type.setText(getString(R.string.gold_member));
                        } else if (offer_member_type.equalsIgnoreCase("2")) {
                            txt_member_type.setText(getString(R.string.silver_member));
                        } else if (offer_member_type.equalsIgnoreCase("3")) {
                            txt_member_type.setText(getString(R.string.broze_member));
                        }

                        // The stored picture name is appended to BASE_IMAGE_URL, and app_icon
                        // shows while the image loads.
                        Picasso
                                .with(UserProfileMemberActivity.this)
                                .load(Constants.BASE_IMAGE_URL + profile_pic)
                                .placeholder(R.drawable.app_icon)
                                .into(img_user);
                    }
                    // Set after the data block, so an exception inside that block leaves these
                    // texts unset.
                    txt_benefits_des.setText(benefits);
                    txt_how_to_use_des.setText(how_touse);
                    txt_terms_and_condition_des.setText(terms_condition);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserProfileMemberActivity.this, "Unable to load profile", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // HTTP and network errors get the same toast as a parse failure.
                Toast.makeText(UserProfileMemberActivity.this, "Unable to load profile", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * True means the benefits section is collapsed and the next tap expands it; each tap flips the
     * flag before animating.
     */
    private boolean benefit_animation = true;
    /**
     * Same meaning for the how-to-use section.
     */
    private boolean howToUse_animation = true;
    /**
     * Same meaning for the terms section.
     */
    private boolean termsAndCondition_animation = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.benefit_layout:
                // Expanding: setFillAfter keeps the arrow in its rotated pose after the animation
                // ends; without it the arrow would snap back.
                if (benefit_animation) {
                    benefit_animation = false;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
                    openingPinch.setFillAfter(true);
                    img_right_arrow.startAnimation(openingPinch);


                    // The description is made visible before the scale-in starts so that the
                    // animation has something to draw.
                    benefit_discription.setVisibility(View.VISIBLE);
                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_animation);
                    benefit_discription.startAnimation(fadein);
                } else {
                    // Collapsing: the reverse rotation also fills after, so the arrow stays in its
                    // rest pose.
                    benefit_animation = true;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anti_rotate_ani);
                    openingPinch.setFillAfter(true);
                    img_right_arrow.startAnimation(openingPinch);

                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reverse_scale_animation);
                    benefit_discription.startAnimation(fadein);
                    // The description changes to GONE only when the shrink ends, so it stays on
                    // screen while it animates; hiding it at once would cut the animation short.
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            benefit_discription.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                break;

            // The same expand and collapse steps as the benefits case, applied to the how-to-use
            // arrow and description.
            case R.id.how_to_use_layout:
                if (howToUse_animation) {
                    howToUse_animation = false;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
                    openingPinch.setFillAfter(true);
                    img_right_arrow_how_to_use.startAnimation(openingPinch);

                    how_to_use_discription.setVisibility(View.VISIBLE);
                    Animation scale_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_animation);
                    how_to_use_discription.startAnimation(scale_animation);
                } else {
                    howToUse_animation = true;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anti_rotate_ani);
                    openingPinch.setFillAfter(true);
                    img_right_arrow_how_to_use.startAnimation(openingPinch);

                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reverse_scale_animation);
                    how_to_use_discription.startAnimation(fadein);
                    // As in the benefits case, GONE waits for the shrink to finish.
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            how_to_use_discription.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                break;

            // The same steps for the terms section; this case is wrapped in a block, and its break
            // follows the closing brace.
            case R.id.terms_and_condition_layout: {
                if (termsAndCondition_animation) {
                    termsAndCondition_animation = false;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
                    openingPinch.setFillAfter(true);
                    img_right_arrow_terms_and_condition.startAnimation(openingPinch);

                    terms_and_condition_discription.setVisibility(View.VISIBLE);
                    Animation scale_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_animation);
                    terms_and_condition_discription.startAnimation(scale_animation);
                } else {
                    termsAndCondition_animation = true;
                    Animation openingPinch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anti_rotate_ani);
                    openingPinch.setFillAfter(true);
                    img_right_arrow_terms_and_condition.startAnimation(openingPinch);

                    Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reverse_scale_animation);
                    terms_and_condition_discription.startAnimation(fadein);
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            terms_and_condition_discription.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }

            break;
        }
    }
}
