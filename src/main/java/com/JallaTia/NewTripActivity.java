/*
 * Shows a list of intercity or outstation taxi fares for the user's city, with tab-like buttons to
 * switch between them. onResume works out a city id from the city name saved in the session, then
 * loads the intercity list. onClick changes which tab is highlighted and reloads either the
 * intercity list or the outstation list for one trip type. Both loaders share listRequestId: each
 * call increments it, and each callback drops any response whose captured id is no longer current,
 * so only the newest request updates the shared list view, empty text and adapter. The book-now
 * button opens a one-button dialog that leads to the phone dialer.
 */
package com.JallaTia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.JallaTia.adapter.IntercityAdapter;
import com.JallaTia.adapter.NewTripAdapter;
import com.JallaTia.bean.IntercityBean;
import com.JallaTia.bean.NewTripBean;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTripActivity extends MainActivity implements View.OnClickListener{

    TextView outside_button,intercity_button,one_side_button,round_button;
    TextView slioding_textview;
    ListView my_listview;
    LinearLayout button_layout;
    TextView txtempty;
    NewTripAdapter newTripAdapter;
    IntercityAdapter intercityAdapter;
    ArrayList<NewTripBean> newTripList;
    ArrayList<IntercityBean> intercityList;
    TextView book_now_button;
    ViewGroup transitionsContainer;
    /**
     * Counts list requests from both loaders. A callback applies its response only if the id it
     * captured still equals this value.
     */
    private int listRequestId;
    /**
     * City id string, compared case-insensitively against each row's "cid". It stays "0" when the
     * saved city name matches none of the names checked in onResume, so only rows whose cid is "0"
     * are then kept.
     */
    String User_city_id;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_new_trip;
    }

    @Override
    public void Initialize() {
        // Registers this activity as the shared TaxiUtil context and adds it to the shared
        // activity list. onDestroy hands the context back only if it still points here.
        TaxiUtil.sContext=NewTripActivity.this;
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this,findViewById(R.id.activity_new_trip), "DroidSans.ttf");
        // getIds must run before setIds, because setIds attaches listeners to the views that
        // getIds looks up.
        getIds();
        setIds();

    }

    @Override
    protected void onResume() {
        super.onResume();


        // The session value may be null, which is why every branch below checks for null before
        // comparing.
        String city_name= SessionSave.getSession("city_name", NewTripActivity.this);
        Intent intent = new Intent();

        Bundle extras = getIntent().getExtras();
        // The id is reset on every resume, so a changed session city is picked up. For example, a
        // saved "jaipur" matches case-insensitively and gives "7".
        User_city_id="0";

        // Map the saved city name to the server's city id
        if(city_name!=null && city_name.equalsIgnoreCase("Jodhpur"))
        {
            User_city_id="1";
        }
        else if(city_name!=null && city_name.equalsIgnoreCase("Jaipur"))
        {
            User_city_id="7";
        }
        else if(city_name!=null && city_name.equalsIgnoreCase("Lucknow"))
        {
            User_city_id="14";
        }

        // Every resume reloads the intercity list and resets the tabs to intercity selected,
        // hiding the trip-type buttons, whichever tab was showing before.
        getIntercityList();
        intercity_button.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
        intercity_button.setTextColor(getResources().getColor(R.color.white));
        outside_button.setTextColor(getResources().getColor(R.color.black));
        outside_button.setBackgroundResource(0);
        button_layout.setVisibility(View.GONE);


    }

    private void getIds() {
        book_now_button=(TextView)findViewById(R.id.book_now_button);
        intercity_button=(TextView)findViewById(R.id.intercity_button);
        outside_button=(TextView)findViewById(R.id.outside_button);
        one_side_button=(TextView)findViewById(R.id.one_side_button);
        round_button=(TextView)findViewById(R.id.round_button);
        button_layout=(LinearLayout)findViewById(R.id.button_layout);
        transitionsContainer = (ViewGroup) findViewById(R.id.activity_new_trip);
        txtempty=(TextView)findViewById(R.id.txtempty);
        my_listview=(ListView)findViewById(R.id.my_listview);
        slioding_textview=(TextView)findViewById(R.id.slioding_textview);
        // A TextView runs marquee scrolling only while it is selected, so the sliding note is
        // marked selected once here.
        slioding_textview.setSelected(true);
        TextView back_text=(TextView)findViewById(R.id.back_text);
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    private void setIds() {
        intercity_button.setOnClickListener(this);
        outside_button.setOnClickListener(this);
        one_side_button.setOnClickListener(this);
        round_button.setOnClickListener(this);
        book_now_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==intercity_button)
        {
            getIntercityList();
            intercity_button.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
            intercity_button.setTextColor(getResources().getColor(R.color.white));
            outside_button.setTextColor(getResources().getColor(R.color.black));
            outside_button.setBackgroundResource(0);

            // beginDelayedTransition records the current layout and animates changes made right
            // after it, so the fade must start before the buttons are hidden.
            TransitionSet set1 = new TransitionSet()
                    .addTransition(new Fade())
                    .setInterpolator(new LinearOutSlowInInterpolator());
            TransitionManager.beginDelayedTransition(transitionsContainer, set1);
            button_layout.setVisibility(View.GONE);
        }
        else if (v==outside_button)
        {
            // Choosing outstation always starts with trip type "1" and highlights the one-side
            // button to match. The round button is cleared so only one shows as selected.
            getOutStationList("1");
            outside_button.setBackgroundColor(getResources().getColor(R.color.header_bgColor));
            outside_button.setTextColor(getResources().getColor(R.color.white));
            intercity_button.setTextColor(getResources().getColor(R.color.black));
            intercity_button.setBackgroundResource(0);

            one_side_button.setBackgroundResource(R.drawable.draw_select_button);
            one_side_button.setTextColor(getResources().getColor(R.color.white));
            round_button.setTextColor(getResources().getColor(R.color.black));
            round_button.setBackgroundResource(0);

            TransitionSet set2 = new TransitionSet()
                    .addTransition(new Fade())
                    .setInterpolator(new FastOutLinearInInterpolator());
            TransitionManager.beginDelayedTransition(transitionsContainer, set2);
            button_layout.setVisibility(View.VISIBLE);

        }
        else if (v==one_side_button)
        {
            getOutStationList("1");
            one_side_button.setBackgroundResource(R.drawable.draw_select_button);
            one_side_button.setTextColor(getResources().getColor(R.color.white));
            round_button.setTextColor(getResources().getColor(R.color.black));
            round_button.setBackgroundResource(0);
        }
        else if (v==round_button)
        {
            // Trip type "2" goes with the round button. Only rows whose trip_type equals the value
            // passed are listed.
            getOutStationList("2");
            one_side_button.setBackgroundResource(0);
            round_button.setBackgroundResource(R.drawable.draw_select_button);
            round_button.setTextColor(getResources().getColor(R.color.white));
            one_side_button.setTextColor(getResources().getColor(R.color.black));


        }
        else if (v==book_now_button)
        {
            // Concatenating with "" turns each resource string into a plain String for the dialog
            // parameters.
            customer_support_view(NewTripActivity.this,""+NewTripActivity.this.getResources().getString(R.string.call_title),""+NewTripActivity.this.getResources().getString(R.string.call_msg_outstation),""+NewTripActivity.this.getResources().getString(R.string.call_ok),""+NewTripActivity.this.getResources().getString(R.string.call_cancel));



        }

    }

//--------------------Get Intercity List Service Call------------//

    private void getIntercityList() {
        // The counter is incremented before the online check, so even an offline call makes
        // earlier pending responses stale. Example: the intercity tab sets the id to 3, then the
        // outstation tab sets it to 4. When the intercity response arrives, 3 != 4 and it is
        // ignored.
        final int requestId=++listRequestId;
        if(isOnline()) {
            FetchData fetchData=new FetchData(NewTripActivity.this);
            fetchData.response=new FetchListener() {
                @Override
                public void fetchFinish(String response) {
                    try {
                        if(requestId!=listRequestId) return;
                        JSONObject jsonObject=new JSONObject(response);
                        // Status 1 means success with rows in "info". Any other status puts the
                        // text from "info" into the empty message instead.
                        if(jsonObject.getInt("status")==1)
                        {
                            // The sliding note is hidden for intercity results. The outstation
                            // loader shows it again.
                            slioding_textview.setVisibility(View.INVISIBLE);
                            intercityList=new ArrayList<>();
                            JSONArray jsonArray=jsonObject.getJSONArray("info");
                            int length=jsonArray.length();
                            // The empty check uses the raw array length, before filtering by city.
                            // If rows exist but none match the city, the list stays visible with
                            // an empty adapter and the empty text stays hidden.
                            if(length==0)
                            {
                                txtempty.setVisibility(View.VISIBLE);
                                my_listview.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                txtempty.setVisibility(View.GONE);
                                my_listview.setVisibility(View.VISIBLE);
                                for (int i=0;i<length;i++)
                                {
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    // Keeps only rows for the user's city. getString throws
                                    // JSONException if any listed key is missing, which sends the
                                    // whole response to the catch branch.
                                    if(User_city_id.equalsIgnoreCase(jsonObject1.getString("cid"))) {
                                        IntercityBean intercityBean = new IntercityBean();
                                        intercityBean.setCategory(jsonObject1.getString("category"));
                                        intercityBean.setModel(jsonObject1.getString("model"));
                                        intercityBean.setSeats(jsonObject1.getString("seats"));
                                        intercityBean.setPayment(jsonObject1.getString("payment"));
                                        intercityBean.setPayment_con(jsonObject1.getString("payment_con"));
                                        intercityBean.setExtra_hr(jsonObject1.getString("extra_hr"));
                                        intercityBean.setExtra_km(jsonObject1.getString("extra_km"));
                                        intercityBean.setEnquiry(jsonObject1.getString("enquiry"));
                                        intercityList.add(intercityBean);
                                    }
                                }

                            }
                            // A new adapter is built for every response, replacing whichever
                            // adapter, intercity or outstation, the list held before.
                            intercityAdapter=new IntercityAdapter(NewTripActivity.this,intercityList);
                            my_listview.setAdapter(intercityAdapter);
                            intercityAdapter.notifyDataSetChanged();

                        }
                        else
                        {
                            txtempty.setVisibility(View.VISIBLE);
                            my_listview.setVisibility(View.INVISIBLE);
                            txtempty.setText(jsonObject.getString("info"));
                        }
                    }
                    catch (JSONException e)
                    {
                        // A parse failure shows the empty text plus a toast. Any other exception
                        // only shows the empty text.
                        txtempty.setVisibility(View.VISIBLE);
                        my_listview.setVisibility(View.INVISIBLE);
                        Toast.makeText(NewTripActivity.this,"Could not fetch data",Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        txtempty.setVisibility(View.VISIBLE);
                        my_listview.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // The endpoint takes no parameters; filtering by city happens on the client in the
            // loop above.
            fetchData.execute(new String[]{TaxiUtil.APIBase_Path1+"api/intercity_services.php"});
        }
    }



    //--------------------Get Outstation List Service Call------------//

    private void getOutStationList(final String info) {
        // Shares the same counter as the intercity loader, so switching tabs or trip types makes
        // any older request of either kind stale.
        final int requestId=++listRequestId;
        if(isOnline()) {
            FetchData fetchData=new FetchData(NewTripActivity.this);
            fetchData.response=new FetchListener() {
                @Override
                public void fetchFinish(String response) {
                    try {
                        if(requestId!=listRequestId) return;
                        JSONObject jsonObject=new JSONObject(response);
                        if(jsonObject.getInt("status")==1)
                        {
                            slioding_textview.setVisibility(View.VISIBLE);
                            newTripList=new ArrayList<>();
                            JSONArray jsonArray=jsonObject.getJSONArray("info");
                            int length=jsonArray.length();
                            if(length==0)
                            {
                                txtempty.setVisibility(View.VISIBLE);
                                my_listview.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                txtempty.setVisibility(View.GONE);
                                my_listview.setVisibility(View.VISIBLE);
                                for (int i=0;i<length;i++)
                                {
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    // Both trip type and city must match. For example, with info
                                    // "2" and User_city_id "7", only rows with trip_type "2" and
                                    // cid "7" are listed.
                                    if(info.equalsIgnoreCase(jsonObject1.getString("trip_type")) && User_city_id.equalsIgnoreCase(jsonObject1.getString("cid"))) {
                                        NewTripBean newTripBean = new NewTripBean();
                                        newTripBean.setCategory(jsonObject1.getString("category"));
                                        newTripBean.setModel(jsonObject1.getString("model"));
                                        newTripBean.setSeats(jsonObject1.getString("seats"));
                                        newTripBean.setFare(jsonObject1.getString("fare"));
                                        newTripBean.setFare_ac(jsonObject1.getString("fare_ac"));
                                        newTripBean.setMin_km(jsonObject1.getString("min_km"));
                                        newTripBean.setNight_charge(jsonObject1.getString("night_charge"));
                                        newTripBean.setComment(jsonObject1.getString("comment"));
                                        // This is overwritten for every match, so the sliding note
                                        // ends up showing the last matching row's comment,
                                        // prefixed with "*".
                                        slioding_textview.setText("*" + jsonObject1.getString("comment"));
                                        newTripBean.setTrip_type(jsonObject1.getString("trip_type"));
                                        newTripBean.setEnquiry(jsonObject1.getString("enquiry"));
                                        newTripList.add(newTripBean);
                                    }
                                }

                            }
                            newTripAdapter=new NewTripAdapter(NewTripActivity.this,newTripList);
                            my_listview.setAdapter(newTripAdapter);
                            newTripAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            txtempty.setVisibility(View.VISIBLE);
                            my_listview.setVisibility(View.INVISIBLE);
                            txtempty.setText(jsonObject.getString("info"));
                        }
                    }
                    catch (JSONException e)
                    {
                        // Only a toast is shown here; the visibility of the list and the empty
                        // text is left unchanged.
                        Toast.makeText(NewTripActivity.this,"Could not fetch data",Toast.LENGTH_SHORT).show();
                    }
                }
            };
            fetchData.execute(new String[]{TaxiUtil.APIBase_Path1+"api/outstation.php"});
        }
    }

    /**
     * Overrides the parent's dialog builder to show a single confirm button that opens the dialer.
     * The cancel title is accepted but not shown.
     */
    @Override
    public void customer_support_view(final Context activity, String montitle, String message, String oktitle, String canceltitle)
    {
        try {

            View promptsView = View.inflate(activity, R.layout.alert_view, null);

            // Stored in the inherited alertmDialog field so both button listeners can dismiss it.
            alertmDialog = new Dialog(activity,R.style.dialogwinddow);
            alertmDialog.setContentView(promptsView);
            alertmDialog.setCancelable(true);

            FontHelper.applyFont(activity,alertmDialog.findViewById(R.id.alert_id), "DroidSans.ttf");

            alertmDialog.show();

            TextView title_text = (TextView)alertmDialog.findViewById(R.id.title_text);

            TextView message_text = (TextView)alertmDialog.findViewById(R.id.message_text);

            Button button_success = (Button) alertmDialog.findViewById(R.id.button_success);
            Button button_failure = (Button)alertmDialog.findViewById(R.id.button_failure);
            // The cancel button is hidden, so users can close the dialog only with the OK button
            // or, since it is cancelable, with back or an outside tap.
            button_failure.setVisibility(View.GONE);

            title_text.setText(montitle);
            message_text.setText(message);
            button_success.setText(oktitle);


            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    alertmDialog.dismiss();
                    // ACTION_DIAL opens the dialer with the number already filled in but does not
                    // place the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // NEW_TASK lets the dial intent start even when the given context is not an
                    // Activity.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:5550100123"));
                    startActivity(callIntent);

                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertmDialog.dismiss();

                }
            });

        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        // The shared context is reset only if it still points here, so a newer activity that has
        // already replaced it is not overwritten. The static field then no longer holds this
        // destroyed activity.
        if (TaxiUtil.sContext == this)
            TaxiUtil.sContext = getApplicationContext();
        super.onDestroy();
    }
}
