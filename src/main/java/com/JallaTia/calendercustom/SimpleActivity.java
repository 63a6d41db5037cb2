/*
 * Hosts a CalenderFragment in the layout's main container and listens for its date clicks through
 * DateClickListner. Each click shows a toast with the date, the mode and the day difference from
 * that date at midnight to now.
 */
package com.JallaTia.calendercustom;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.JallaTia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimpleActivity extends FragmentActivity implements DateClickListner
{
	 LinearLayout main;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy);
		
		main=(LinearLayout) findViewById(R.id.main);
		
		// The scrolling type is a shared static field, so it is set before the fragment is created
		// and added.
		CalenderFragment.SCROLLING_TYPE=CalenderFragment.SCROLLING_TYPE_BACKWARD;
		
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.add(R.id.main, new CalenderFragment(), "");
		ft.commit();
	}
	@Override
	public void DateClick(String date,String mode)
	{
		Calendar cal = Calendar.getInstance();
		
		// Both strings get a time part: currtime uses this dd/MM/yyyy HH:mm:ss pattern, and the
		// clicked date has " 0:0:0" appended before the difference is taken.
		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String currtime = s.format(cal.getTime());
		
		Toast.makeText(SimpleActivity.this, date+"is"+mode+"---"+DifferenceBetweenTwoTimes.getDifferenceinDays(date+" 0:0:0", currtime), Toast.LENGTH_LONG).show();
	}
}
