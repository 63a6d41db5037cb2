/*
 * Shows the user's push notifications in two categories chosen by tabs, and opens a dialog with
 * the title and message of a tapped row. Initialize clears the saved unread count, registers the
 * activity in static fields, picks the starting tab from the "cat_id" intent extra ("2" for
 * updates, otherwise offers) and loads that category. getNotificationList fetches the list for the
 * session user and, on success, replaces notificationList and the adapter; the item click handler
 * reads that same list by position. The back, book-taxi and book-now buttons all simply finish the
 * activity.
 */
package com.JallaTia;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.adapter.NotificationListAdapter;
import com.JallaTia.adapter.OfferListAdapter;
import com.JallaTia.bean.NotificationListBean;
import com.JallaTia.bean.OfferListBean;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.JallaTia.util.FontHelper;
import com.JallaTia.util.SessionSave;
import com.JallaTia.util.TaxiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends MainActivity implements View.OnClickListener{

    private final boolean t_status = false;
    TextView txtempty;
    ListView notification_listView;
    NotificationListAdapter notificationAdapter;
    OfferListAdapter offerAdapter;
    ArrayList<NotificationListBean> notificationList;
    ArrayList<OfferListBean> offerList;
    Button book_taxi,book_now_button;
    RelativeLayout confirm_req_lyt,no_data_lyt;
    String cat_id="";
    TextView btnOffers,btnUpdates;
    private TextView HeadTitle,back_text;
    private TextView CancelTxt;
    /**
     * Static reference to the live instance. onDestroy clears it only if it still points to this
     * instance.
     */
    public static Activity mNotification=null;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_notification_list;
    }

    @Override
    public void Initialize() {
        // This is null when the extra is absent. "2".equalsIgnoreCase(null) returns false, so the
        // offers tab is then chosen.
        cat_id = getIntent().getStringExtra("cat_id");
        // Opening the screen counts as reading the notifications, so the stored unread count goes
        // back to "0".
        SessionSave.saveSession("passenger_notification_count","0",NotificationListActivity.this);
        mNotification=NotificationListActivity.this;
        TaxiUtil.sContext = NotificationListActivity.this;
        TaxiUtil.mActivitylist.add(NotificationListActivity.this);

        FontHelper.applyFont(this,findViewById(R.id.id_notification), "DroidSans.ttf");

        btnOffers=(TextView)findViewById(R.id.btnOffers);
        btnOffers.setOnClickListener(NotificationListActivity.this);
        btnUpdates=(TextView)findViewById(R.id.btnUpdates);
        btnUpdates.setOnClickListener(NotificationListActivity.this);

        notification_listView=(ListView)findViewById(R.id.notification_listView);
        txtempty=(TextView) findViewById(R.id.txtempty);
        no_data_lyt=(RelativeLayout)findViewById(R.id.no_data_lyt);
        confirm_req_lyt=(RelativeLayout)findViewById(R.id.confirm_req_lyt);
        book_taxi=(Button)findViewById(R.id.book_taxi);
        book_taxi.setOnClickListener(this);
        book_now_button=(Button)findViewById(R.id.book_now_button);
        book_now_button.setOnClickListener(this);

        back_text=(TextView)findViewById(R.id.back_text);
        back_text.setVisibility(View.VISIBLE);
        back_text.setOnClickListener(this);
        CancelTxt=(TextView)findViewById(R.id.leftIcon);
        CancelTxt.setVisibility(View.GONE);

        if ("2".equalsIgnoreCase(cat_id))
        {
            btnOffers.setBackgroundResource(0);
            btnUpdates.setBackgroundResource(R.drawable.draw_select_button);
            btnUpdates.setTextColor(getResources().getColor(R.color.white));
            btnOffers.setTextColor(getResources().getColor(R.color.black_bg));
            // Arguments are the session user id, user type "1" and category "2", the category that
            // goes with the updates tab.
            getNotificationList(SessionSave.getSession("Id",NotificationListActivity.this),"1","2");
        }
        else
        {
            btnOffers.setBackgroundResource(R.drawable.draw_select_button);
            btnOffers.setTextColor(getResources().getColor(R.color.white));
            btnUpdates.setTextColor(getResources().getColor(R.color.black_bg));
            btnUpdates.setBackgroundResource(0);
            getNotificationList(SessionSave.getSession("Id",NotificationListActivity.this),"1","1");
        }

        HeadTitle = (TextView)findViewById(R.id.header_titleTxt);
        HeadTitle.setText("Notifications");


        // The position indexes notificationList, which is the exact list handed to the current
        // adapter, so each row lines up with its bean.
        notification_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                NotificationListBean notificationListBean = notificationList.get(position);
                // An empty cancel title is passed, leaving OK as the only meaningful button.
                alert_view(NotificationListActivity.this, notificationListBean.getTitle(), notificationListBean.getMessage(),"OK", "");


            }
        });



    }

    @Override
    protected void onDestroy() {
        // The inherited dialog is dismissed before the window goes away, so a dialog still showing
        // does not outlive its activity.
        if (mshowDialog != null && mshowDialog.isShowing()) {
            mshowDialog.dismiss();
            mshowDialog = null;
        }
        // Removes this activity from the shared list and releases both static references, but only
        // the ones that still point to this instance.
        TaxiUtil.mActivitylist.remove(NotificationListActivity.this);
        if (TaxiUtil.sContext == this)
            TaxiUtil.sContext = getApplicationContext();
        if (mNotification == this)
            mNotification = null;
        super.onDestroy();
    }

    private void getNotificationList(final String user_id, final String user_type, final String category_id) {
        if(isOnline()) {
            FetchData fetchData=new FetchData(this);
            fetchData.response=new FetchListener() {
                @Override
                public void fetchFinish(String response) {

                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if(jsonObject.getInt("status")==1)
                        {
                            // Rows are collected in a local list and assigned only after the loop
                            // finishes. If a JSON error happens partway, the previous list and
                            // adapter stay in place and item clicks still match the shown rows.
                            ArrayList<NotificationListBean> newList=new ArrayList<>();
                            JSONArray jsonArray=jsonObject.getJSONArray("info");
                            int length=jsonArray.length();
                            // An empty array shows the no-data layout, but a new empty adapter is
                            // still set below.
                            if(length==0)
                            {
                                no_data_lyt.setVisibility(View.VISIBLE);
                                notification_listView.setVisibility(View.INVISIBLE);

                            }
                            else
                            {
                                no_data_lyt.setVisibility(View.GONE);
                                notification_listView.setVisibility(View.VISIBLE);

                                for (int i=0;i<length;i++)
                                {
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                    NotificationListBean notificationListBean=new NotificationListBean();
                                    notificationListBean.setTitle(jsonObject1.getString("title"));
                                    notificationListBean.setMessage(jsonObject1.getString("message"));
                                    newList.add(notificationListBean);
                                }

                            }
                            notificationList=newList;
                            notificationAdapter=new NotificationListAdapter(NotificationListActivity.this,notificationList);
                            notification_listView.setAdapter(notificationAdapter);
                            notificationAdapter.notifyDataSetChanged();
                        }
                         else
                        {
                            // A status other than 1 shows the no-data layout and leaves the old
                            // list and adapter in place.
                            no_data_lyt.setVisibility(View.VISIBLE);
                            notification_listView.setVisibility(View.INVISIBLE);

                        }

                    }
                    catch (JSONException e)
                    {
                        // A parse failure shows a toast; any other exception is ignored without
                        // changing the views.
                        Toast.makeText(NotificationListActivity.this,"Could not fetch data",Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {

                    }
                }
            };
            // User id, user type and category are appended to the query string exactly as given.
            fetchData.execute(new String[]{TaxiUtil.APIBase_Path1+"api/push_notification.php?user_id="+user_id+"&user_type="+user_type+"&category_id="+category_id});

        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click re-highlights its own button, clears the other, and reloads the list for
        // that tab's category: "1" for offers, "2" for updates.
        if (v == btnOffers) {
            btnOffers.setBackgroundResource(R.drawable.draw_select_button);
            btnOffers.setTextColor(getResources().getColor(R.color.white));
            btnUpdates.setTextColor(getResources().getColor(R.color.black_bg));
            btnUpdates.setBackgroundResource(0);
            getNotificationList(SessionSave.getSession("Id",NotificationListActivity.this),"1","1");
        } else if (v == btnUpdates) {
            btnOffers.setBackgroundResource(0);
            btnUpdates.setBackgroundResource(R.drawable.draw_select_button);
            btnUpdates.setTextColor(getResources().getColor(R.color.white));
            btnOffers.setTextColor(getResources().getColor(R.color.black_bg));
            getNotificationList(SessionSave.getSession("Id",NotificationListActivity.this),"1","2");

        }
        else if (v==back_text)
        {
            // Back, book taxi and book now all close this screen and return to the previous one.
            finish();
        }
        else if (v==book_taxi)
        {
            finish();
        }
        else if (v==book_now_button)
        {
            finish();
        }
    }

}
