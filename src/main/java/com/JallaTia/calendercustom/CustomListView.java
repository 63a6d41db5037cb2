/*
 * Adapter that draws the calendar cells built by CalenderFragment. intializeData copies the
 * fragment's static startingDate, maxdate, DATE_TEXT and Date_color, and getView draws each cell
 * from them. A tap turns the cell's day into a d-M-yyyy date, shifting month and year for greyed
 * neighbouring-month cells. It reports that date to the hosting Context as a DateClickListner,
 * then passes it to DataChanged, which rebuilds the arrays and calls intializeData here again.
 */
package com.JallaTia.calendercustom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.JallaTia.R;

import java.util.HashMap;

public class CustomListView extends BaseAdapter {
    /********** Declare Used Variables *********/

    private Context activity;
    DataChanged dateonclick;
    private LayoutInflater inflater;
    int iMonth;
    int iYear;
    /**
     * Static, so every adapter instance shares the label array copied last.
     */
    private static String[] DATE_TEXT;
    private Integer[] Date_color;
    HashMap<String, String> data;
    int maxdate;
    int startingDate;
    String date_sep = "-";
    private int ex;

    FragmentTransaction ft;

    String type;

    /*************  CustomListView Constructor *****************/
    public CustomListView(Context activity, int iMonth, int iYear, DataChanged dateonclick) {

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.dateonclick = dateonclick;
        intializeData(iMonth, iYear);

    }

    @Override
    public int getCount() {
        // Same week-rounded size that CalenderFragment uses for its arrays, so positions stay
        // inside DATE_TEXT and Date_color.
        int listsize = startingDate + maxdate;
        int increment = listsize % 7;
        if (increment != 0)
            listsize += 7 - increment;
        return listsize;
    }

    @Override
    public Object getItem(int position) {
        return DATE_TEXT[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows reuse the TextView cached in their ViewHolder tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.datetext, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.date_txt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.title.setText(DATE_TEXT[position]);
            holder.title.setBackgroundColor(Date_color[position]);
            ex = Color.parseColor("#e0e0e0");

            // Only black (single-highlight) cells get white text.
            if (Date_color[position] != Color.BLACK) {
                holder.title.setTextColor(Color.BLACK);
            } else {
                holder.title.setTextColor(Color.WHITE);
            }

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView checktv = (TextView) v;
                    // Uses '-' separators; for example, day 7 of March 2024 gives 7-3-2024.
                    String date = checktv.getText() + date_sep + iMonth + date_sep + iYear;
                    ColorDrawable color = (ColorDrawable) checktv.getBackground();
                    String vacancy;
                    // Any colour other than black, including the booked, white and past-day
                    // shades, is reported as Booked.
                    if (color.getColor() == Color.BLACK) {
                        vacancy = "available";
                    } else {
                        vacancy = "Booked";
                    }
                    // Non-grey cells keep the shown month. The Context given to the constructor
                    // must implement DateClickListner, because it is cast on each click.
                    if (color.getColor() != Color.parseColor("#c3c3c3")) {
                        ((DateClickListner) activity).DateClick(date, vacancy);
                        dateonclick.multiSelected(date.replace("-", "/"));
                    } else {

                        // A greyed cell belongs to the next month (small day numbers) or the previous one
                        if (Integer.parseInt(checktv.getText().toString()) <= 7) {
                            // Example: in December, grey 3 gives 3-1 of the next year; in January,
                            // grey 28 gives 28-12 of the previous year.
                            if (iMonth <= 11) {
                                date = checktv.getText() + date_sep + String.valueOf(iMonth + 1) + date_sep + String.valueOf(iYear);
                            } else {
                                date = checktv.getText() + date_sep + String.valueOf(1) + date_sep + String.valueOf(iYear + 1);
                            }
                        } else {
                            if (iMonth <= 1) {
                                date = checktv.getText() + date_sep + "12" + date_sep + String.valueOf(iYear - 1);
                            } else {
                                date = checktv.getText() + date_sep + String.valueOf(iMonth - 1) + date_sep + String.valueOf(iYear);
                            }
                        }
                        ((DateClickListner) activity).DateClick(date, vacancy);
                        dateonclick.multiSelected(date.replace("-", "/"));
                    }
                    notifyDataSetChanged();

                }
            });
        } catch (Exception ex) {

        }
        return convertView;
    }

    /**
     * Takes references to the fragment's arrays rather than copies, so it must run after
     * CalenderFragment.intializeData has filled them.
     */
    public void intializeData(int iMonth, int iYear) {

        this.iMonth = iMonth;
        this.iYear = iYear;
        this.startingDate = CalenderFragment.startingDate;
        this.maxdate = CalenderFragment.maxdate;
        Date_color = CalenderFragment.Date_color;
        DATE_TEXT = CalenderFragment.DATE_TEXT;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView title;
    }
}
