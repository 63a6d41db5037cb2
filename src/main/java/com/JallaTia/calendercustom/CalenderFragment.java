/*
 * Builds a month-view calendar grid whose navigation is bounded by a start and end month chosen by
 * SCROLLING_TYPE. intializeData fills the static DATE_TEXT and Date_color arrays for iMonth/iYear,
 * and CustomListView draws its cells from those same arrays. The prev and next arrows shift the
 * month, check it against the bounds parsed by datedetails, and then rebuild the arrays. When a
 * day is tapped, the adapter calls back through DataChanged, which stores the date, recomputes the
 * colours and refreshes the adapter.
 */
package com.JallaTia.calendercustom;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.JallaTia.R;
import com.JallaTia.util.FontHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalenderFragment extends Fragment implements DataChanged {

    public GridView calenderGrid;
    ViewPager pager;
    /**
     * Dates are written as day/month/year, but datedetails uses only the month and year parts;
     * intializedata overwrites both dates for each of the three scrolling modes.
     */
    public static String StartDate = "2/2/2000";
    public static String EndDate = "29/9/2016";

    /**
     * Static, so the shown month is shared by every instance; it runs from 1 to 12 and, minus one,
     * indexes the DateFormatSymbols month names.
     */
    private static int iMonth = 1;// 1-12
    private static int iYear = 1999;
    private TextView calendertitle;
    private static String START_YEAR, START_MONTH, END_YEAR, END_MONTH;
    public static int maxdate;
    public static int startingDate;
    public static int space_in_date;
    String checkuserr;
    int monthCount;
    ImageView prev, next;
    /**
     * Parallel per-cell arrays rebuilt by intializeData. CustomListView keeps references to them,
     * so each rebuild must be followed by its intializeData.
     */
    public static String[] DATE_TEXT;
    private CustomListView calenderAdapter;
    public static Integer[] Date_color;

    /**
     * Chooses the range in intializedata: forward allows months from today's onward, backward
     * allows months up to today's, and both allows a fixed wide span.
     */
    public static String SCROLLING_TYPE = "0";
    public static String SCROLLING_TYPE_FORWORD = "0";
    public static String SCROLLING_TYPE_BACKWARD = "1";
    public static String SCROLLING_TYPE_BOTH = "2";

    public static String[] SINGLE_HIGHLIGHT_DATE;
    public static String[] MULTI_HIGHLIGHTED_DATES;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calender_grid, container, false);
        intializeLayout(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* Set UI components */
    private void intializeLayout(View view) {
        calenderGrid = (GridView) view.findViewById(R.id.calendergrid);
        // Must run before the title is set and before singleSelected, because it sets iMonth/iYear
        // and creates the highlight arrays.
        intializedata();
        prev = (ImageView) view.findViewById(R.id.prev);
        next = (ImageView) view.findViewById(R.id.next);
        calendertitle = (TextView) view.findViewById(R.id.calendertitle);
        calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-" + String.valueOf(iYear));
        LinearLayout tabBuyoneget = (LinearLayout) view.findViewById(R.id.calhead);
        RelativeLayout getParentbuyoneget = (RelativeLayout) view.findViewById(R.id.cal_main);

        FontHelper.applyFont(getActivity(), getParentbuyoneget);
        FontHelper.applyBold(getActivity(), tabBuyoneget);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousCliked();

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        String date1 = sdf1.format(calendar1.getTime());
        singleSelected(date1);
        // Created last, so its constructor copies arrays that are already filled; on first layout
        // calenderAdapter is still null, so the earlier rebuilds skip the adapter refresh.
        calenderAdapter = new CustomListView(getActivity(), iMonth, iYear, this);

        calenderGrid.setAdapter(calenderAdapter);

    }


    /* Load Next month data */

    protected void onNextClicked() {
        // Advances the month with year rollover and keeps the move only if the result is not after
        // END_MONTH/END_YEAR, restoring the saved values otherwise. Example: December 2024 with an
        // end of 1/5000 becomes January 2025 and is accepted.
        int tempMt = iMonth, tempYr = iYear;
        boolean success = true;
        if (iMonth < 12)
            iMonth = iMonth + 1;
        else if (iMonth == 12) {
            iYear++;
            iMonth = 1;
        }
        if (iYear <= Integer.parseInt(END_YEAR)) {
            if (iYear != Integer.parseInt(END_YEAR))
                success = true;
            else {
                if (iMonth <= Integer.parseInt(END_MONTH))
                    success = true;
                else
                    success = false;
            }
        } else
            success = false;


        if (success) {
            calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                    + String.valueOf(iYear));
            intializeData(iMonth, iYear);
        } else {
            iMonth = tempMt;
            iYear = tempYr;
        }
    }

    /* Load Previous month data */

    protected void onPreviousCliked() {
        // Works like onNextClicked, but checks against START_MONTH/START_YEAR. Example: in forward
        // mode opened in March 2024, START_MONTH is "03", so February 2024 is rejected and March
        // is restored.
        int tempMt = iMonth, tempYr = iYear;
        boolean success = true;
        if (iMonth > 1)
            iMonth = iMonth - 1;
        else if (iMonth == 1) {
            iYear--;
            iMonth = 12;
        }
        if (iYear >= Integer.parseInt(START_YEAR)) {
            if (iYear != Integer.parseInt(START_YEAR))
                success = true;
            else {
                if (iMonth >= Integer.parseInt(START_MONTH))
                    success = true;
                else
                    success = false;
            }
        } else
            success = false;


        if (success) {
            calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                    + String.valueOf(iYear));
            intializeData(iMonth, iYear);
        } else {
            iMonth = tempMt;
            iYear = tempYr;
        }
    }


    private void intializedata() {
        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(calendar1.getTime());
        // Forward mode starts the range at today; an unknown SCROLLING_TYPE keeps the current
        // StartDate and EndDate.
        if (SCROLLING_TYPE.equals(SCROLLING_TYPE_FORWORD)) {
            StartDate = date;
            EndDate = "1/1/5000";
        } else if (SCROLLING_TYPE.equals(SCROLLING_TYPE_BACKWARD)) {
            StartDate = "1/1/2000";
            EndDate = date;
        } else if (SCROLLING_TYPE.equals(SCROLLING_TYPE_BOTH)) {
            StartDate = "1/1/2000";
            EndDate = "1/1/5000";
        }
        datedetails(StartDate, EndDate);
        iYear = calendar1.get(Calendar.YEAR);
        iMonth = calendar1.get(Calendar.MONTH) + 1;
        intializeData(iMonth, iYear);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Splits on '/' and keeps the month (index 1) and year (index 2), so each date needs three
     * parts and the bounds are whole months.
     */
    private void datedetails(String startDate, String endDate) {
        String st[], et[];
        st = startDate.split("/");
        et = endDate.split("/");
        START_MONTH = st[1];
        START_YEAR = st[2];
        END_MONTH = et[1];
        END_YEAR = et[2];
    }

    /**
     * Month is 1-based here and converted to Calendar's zero-based month; for example, (2, 2024)
     * gives 29.
     */
    static int maxdatec(int Month, int Year) {
        GregorianCalendar date = new GregorianCalendar(Year, Month - 1, 1);
        int days = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days;
    }

    /**
     * Gives the weekday of the 1st as 0 for Sunday through 6 for Saturday, which intializeData
     * uses as the number of cells before day 1.
     */
    static int startingDatec(int Month, int Year) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, Month - 1);
        c.set(Calendar.YEAR, Year);
        int startingDate = c.get(Calendar.DAY_OF_WEEK) - 1;
        return startingDate;
    }

    @Override
    public void intializeData(int monthval, int Yearval) {
        // Length of the preceding month, using December of the previous year when monthval is 1;
        // it labels the leading cells.
        int previousActualMaximum = monthval == 1 ? maxdatec(12, Yearval - 1) : maxdatec(monthval - 1, Yearval);
        iMonth = monthval;
        iYear = Yearval;
        startingDate = startingDatec(iMonth, iYear);
        maxdate = maxdatec(iMonth, iYear);
        if (SINGLE_HIGHLIGHT_DATE == null) {
            SINGLE_HIGHLIGHT_DATE = new String[1];
            SINGLE_HIGHLIGHT_DATE[0] = "13/02/1999";
            MULTI_HIGHLIGHTED_DATES = new String[1];
            MULTI_HIGHLIGHTED_DATES[0] = "19/02/1999";
        }
        // Leading cells plus the month's days, rounded up to whole weeks. Example: a 31-day month
        // starting on a Wednesday gives 3 + 31 = 34, remainder 6, so 35 cells.
        int listsize = startingDate + maxdate;
        int increment = listsize % 7;
        if (increment != 0)
            listsize += 7 - increment;

        space_in_date = startingDate - 1;

        Date_color = new Integer[listsize];
        DATE_TEXT = new String[listsize];
        int curcount = 1;
        for (int xcord = 0; xcord < listsize; xcord++) {
            // With a 30-day previous month in the example above, cells 0-2 show 28-30, cells 3-33
            // show 1-31, and cell 34 restarts at 1.
            if (xcord < startingDate)
                DATE_TEXT[xcord] = String.valueOf((previousActualMaximum - startingDate) + xcord + 1);
            else if (xcord > maxdate + space_in_date)
                DATE_TEXT[xcord] = String.valueOf(curcount++);
            else
                DATE_TEXT[xcord] = String.valueOf(xcord - space_in_date);
            if (xcord < startingDate || xcord > maxdate + space_in_date)
                Date_color[xcord] = Color.parseColor("#c3c3c3");//disabledate
        }

        Calendar calendar1 = Calendar.getInstance();
        // Both today and each cell date are built as d/M/yyyy with no zero padding.
        String today = calendar1.get(calendar1.DATE) + "/" + (calendar1.get(calendar1.MONTH) + 1) + "/" + calendar1.get(calendar1.YEAR);
        for (int i = 0; i < maxdate; i++) {
            String date = String.valueOf(i + 1) + "/" + String.valueOf(iMonth) + "/" + String.valueOf(iYear);
            // Colours the in-month cells from index startingDate: black for the single highlight,
            // the booked colour for a multi highlight, and white otherwise; a date that matches
            // both ends with the booked colour.
            if (isAvailable(date))
                Date_color[space_in_date + i + 1] = Color.BLACK;
            else if (isBooked(date))
                Date_color[space_in_date + i + 1] = Color.parseColor("#2cc285");
            else
                Date_color[space_in_date + i + 1] = Color.parseColor("#ffffff");
            if (isAvailable(date) && isBooked(date))
                Date_color[space_in_date + i + 1] = Color.parseColor("#2cc285");
            // A date for which the helper reports a positive day difference from today then gets
            // this shade over its earlier colour.
            long days = DifferenceBetweenTwoTimes.getDifferenceinDays(date + " 00:00:00", today + " 00:00:00");
            if (days > 0)
                Date_color[space_in_date + i + 1] = Color.parseColor("#e0e0e0");
        }

        if (calenderAdapter != null)
            calenderAdapter.intializeData(iMonth, iYear);
    }

    /**
     * Normalises both sides before comparing: every '/0' becomes '/', then a one-digit day gets a
     * leading zero. Example: stored 07/03/2024 and cell 7/3/2024 both become 07/3/2024. The stored
     * entry is rewritten in place.
     */
    private boolean isAvailable(String str) {
        boolean available = false;
        for (int i = 0; i < SINGLE_HIGHLIGHT_DATE.length; i++) {
            if (SINGLE_HIGHLIGHT_DATE[i].contains("/0"))
                SINGLE_HIGHLIGHT_DATE[i] = SINGLE_HIGHLIGHT_DATE[i].replaceAll("/0", "/");
            if (str.contains("/0"))
                str = str.replaceAll("/0", "/");
            if (SINGLE_HIGHLIGHT_DATE[i].charAt(1) == '/')
                SINGLE_HIGHLIGHT_DATE[i] = "0" + SINGLE_HIGHLIGHT_DATE[i];
            if (str.charAt(1) == '/')
                str = "0" + str;
            if (SINGLE_HIGHLIGHT_DATE[i].equals(str)) {
                available = true;
                i = SINGLE_HIGHLIGHT_DATE.length;
            }
        }
        return available;


    }

    /**
     * Only strips '/0' and adds no day padding, so both sides must write the day the same way; the
     * unpadded dates from CustomListView taps do.
     */
    private boolean isBooked(String str) {
        boolean available = false;
        for (int i = 0; i < MULTI_HIGHLIGHTED_DATES.length; i++) {
            if (MULTI_HIGHLIGHTED_DATES[i].contains("/0"))
                MULTI_HIGHLIGHTED_DATES[i] = MULTI_HIGHLIGHTED_DATES[i].replaceAll("/0", "/");
            if (str.contains("/0"))
                str = str.replaceAll("/0", "/");
            if (MULTI_HIGHLIGHTED_DATES[i].equals(str)) {
                available = true;
                i = MULTI_HIGHLIGHTED_DATES.length;
            }
        }
        return available;


    }


    @Override
    public void singleSelected(String date) {
        // Replaces the only single highlight and rebuilds the current month; it needs the array
        // that intializeData creates.
        SINGLE_HIGHLIGHT_DATE[0] = date;
        intializeData(iMonth, iYear);
    }

    @Override
    public void multiSelected(String date) {
        MULTI_HIGHLIGHTED_DATES[0] = date;
        intializeData(iMonth, iYear);

    }
}
