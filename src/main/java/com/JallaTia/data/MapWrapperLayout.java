package com.JallaTia.data;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.JallaTia.BookTaxiAct;
import com.JallaTia.util.Address_s;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map so touches reach a marker's info window and, on the booking page, drive a delayed
 * address fetch once the map stops moving.
 */
public class MapWrapperLayout extends RelativeLayout {
    private Context mContext;
    private GoogleMap map;
    private int bottomOffsetPixels;   // LinearLayout offset
    private Marker marker;            // marker currently displayed
    private View infoWindow;
 
    public MapWrapperLayout(Context context) {
            super(context);
            mContext=context;
    }
 
    public MapWrapperLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext=context;
    }
 
    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            mContext=context;
    }
 
    /**
     * Must be called before we can route the touch events
     */
    public void init(GoogleMap map, int bottomOffsetPixels,boolean page) {
            this.map = map;
            this.bottomOffsetPixels = bottomOffsetPixels;
            bookingPage=page;
    }
 
    /**
     * Best to be called in {@link GoogleMap.OnMarkerClickListener#onMarkerClick(com.google.android.gms.maps.model.Marker)}.
     * @param marker The currently selected marker.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
            this.marker = marker;
            this.infoWindow = infoWindow;
    }
    /**
     * Created with no looper argument, so it posts to the thread that constructs this view.
     */
    private final Handler handler = new Handler();
    // Fetches the address once the map has come to rest
    private final Runnable confirmClickRunnable = new Runnable() {
        public void run() {
            try
            {
            	Address_s a_address = new Address_s();
			    // The task runs in the background, so run returns at once.
			    a_address.execute();
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
            boolean ret = false;
            // Make sure that the infoWindow is shown and we have all the needed references
            if(marker != null && marker.isInfoWindowShown() && map != null)
            {    
            	// Get the marker position on the screen
            	Point p = map.getProjection().toScreenLocation(marker.getPosition());
            	// Make a copy of the MotionEvent and adjust it's location
            	// so it is relative to the infoWindow left top corner
            	MotionEvent copyev = MotionEvent.obtain(ev);
            	// The info window is taken as centred above the marker, its bottom edge
            	// bottomOffsetPixels above it. Example: marker at (500,800), window 200x100,
            	// offset 50: a touch at (400,650) becomes (0,0).
            	copyev.offsetLocation(
            					-p.x + (infoWindow.getWidth() / 2),
            					-p.y + infoWindow.getHeight() + bottomOffsetPixels
            	);
            	// Dispatch the adjusted MotionEvent to the infoWindow  
            	ret = infoWindow.dispatchTouchEvent(copyev);
            }    
            // A new gesture cancels any pending fetch, so no address is fetched while the map is
            // being dragged.
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
            	setmMapIsTouched(true);
            	if(bookingPage)
	            {
            		handler.removeCallbacks(confirmClickRunnable);
	            	BookTaxiAct.z = 0;
	            	BookTaxiAct.setfetch_address();
	            }
            	
            }else if (ev.getAction() == MotionEvent.ACTION_MOVE)
            {
            		VelocityTracker vt=VelocityTracker.obtain();
            		vt.computeCurrentVelocity(100);
            		vt.recycle();
            		 setmMapIsTouched(true);
            		 if(bookingPage)
            		 {
             			BookTaxiAct.z = 0;
             			handler.removeCallbacks(confirmClickRunnable);
            		 }
            }else if (ev.getAction() == MotionEvent.ACTION_CANCEL) 
            {
            	// A cancelled gesture clears the flags but schedules no fetch.
            	setmMapIsTouched(false);
                if(bookingPage)
                {
                	BookTaxiAct.z = 1;
                }
              
            }else if (ev.getAction() == MotionEvent.ACTION_UP) 
            {
            System.out.println("menu dragged--->2");
            	if(bookingPage)
            	{
            		try
            		{
                	
                    setmMapIsTouched(false);
             		BookTaxiAct.z=1;
             		// Removing before posting restarts the 1500 ms wait, so repeated lifts give
             		// one fetch, 1.5 s after the last one.
             		handler.removeCallbacks(confirmClickRunnable);
	            	handler.postDelayed(confirmClickRunnable, 1500);
            		}
            		catch(Exception e)
            		{
            			e.printStackTrace();
            			BookTaxiAct.setfetch_address();
            		}
            	}
            }
            // If the infoWindow consumed the touch event, then just return true.
            // Else pass the touch event to the parent.
            return ret||super.dispatchTouchEvent(ev);
    }

	/**
	 * Static, so every MapWrapperLayout shares one touched flag.
	 */
	public static boolean ismMapIsTouched() {
		return mMapIsTouched;
	}

	public static void setmMapIsTouched(boolean mMapIsTouched) {
		MapWrapperLayout.mMapIsTouched = mMapIsTouched;
	}

	
	private static boolean mMapIsTouched ;
	private boolean bookingPage;
	
}
