/*
 * Host callback that receives a tapped date as d-M-yyyy with an available/Booked label.
 */
package com.JallaTia.calendercustom;

public interface DateClickListner {

    void DateClick(String date, String vancancy);
}
