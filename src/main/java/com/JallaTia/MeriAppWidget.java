/*
 * Home screen widget provider that wires three widget buttons to broadcasts aimed back at itself
 * and reacts to them in onReceive. onUpdate builds one set of views that carries the click
 * intents, first pushes a plain layout to each widget id, then pushes the wired views to all ids
 * at once. onReceive matches the action against the three public action strings before handing
 * every broadcast to the base class.
 */
package com.JallaTia;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Implementation of App Widget functionality.
 */
public class MeriAppWidget extends AppWidgetProvider
{

    RemoteViews views;
    /**
     * These strings serve both as the intents' actions in onUpdate and as the keys onReceive
     * compares against, so each pair must stay identical.
     */
    public static String Cab_BUTTON = "android.appwidget.action.cabbook";
    public static String Taxi_BUTTON = "android.appwidget.action.taxibook";
    public static String Menu_BUTTON= "android.appwidget.action.Menubook";
    private ImageView left_img,menu_img,right_img;


    void updateAppWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId)
    {

        RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.meri_app_widget);


        appWidgetManager.updateAppWidget(appWidgetId, views);


    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.meri_app_widget);

        Intent intent_cab=new Intent(context,MeriAppWidget.class);
        intent_cab.setAction(Cab_BUTTON);
        // Each button gets its own action and request code (234, 235 and 236), so the three
        // PendingIntents stay distinct and a tap delivers only its own action.
        PendingIntent pendingIntent_cab = PendingIntent.getBroadcast(context, 234, intent_cab, PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.WidgetCab_call, pendingIntent_cab);

        Intent intent_taxi=new Intent(context,MeriAppWidget.class);
        intent_taxi.setAction(Taxi_BUTTON);
        PendingIntent pendingIntent_taxi = PendingIntent.getBroadcast(context, 235, intent_taxi, PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.WidgetTaxi_call, pendingIntent_taxi);

        Intent intent=new Intent(context,MeriAppWidget.class);
        intent.setAction(Menu_BUTTON);
        PendingIntent pendingIntent_menu = PendingIntent.getBroadcast(context, 236,intent, PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widgetcenterImage, pendingIntent_menu);

        for (int appWidgetId : appWidgetIds)
        {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // Last, so the plain views of updateAppWidget don't replace the ones with the click intents.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The constant is compared first, so a broadcast with a null action falls through every
        // branch without an exception.
        if (Cab_BUTTON.equals(intent.getAction()))
        {
            // nothing is done for the cab button

        }
        else if(Taxi_BUTTON.equals(intent.getAction()))
        {
            Toast.makeText(context, "Taxi book", Toast.LENGTH_SHORT).show();
        }
        else if(Menu_BUTTON.equals(intent.getAction()))
        {
            Toast.makeText(context, "Cabs book", Toast.LENGTH_SHORT).show();
            AnimatorSet mAnimationLeft = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                    R.animator.card_flip_left_in);
            mAnimationLeft.setTarget(R.id.WidgetCab_call);
            mAnimationLeft.start();

        }
        // The base class still receives every broadcast, which is how the standard widget update
        // broadcasts reach onUpdate.
        super.onReceive(context, intent);

    }


    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created


    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled


    }

}
