/*
 * Callbacks through which the calendar grid makes its fragment re-highlight and rebuild.
 */
package com.JallaTia.calendercustom;

public interface DataChanged {
    public void singleSelected(String date);

    public void multiSelected(String date);

    public void intializeData(int monthValue, int year);


}
