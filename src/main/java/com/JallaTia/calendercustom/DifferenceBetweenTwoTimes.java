package com.JallaTia.calendercustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Whole days from the first date-time to the second: positive when the second is later. Both
 * "d/M/yyyy H:m:s" and "d-M-yyyy H:m:s" are read (the calendar passes both), with or without
 * leading zeros. A text that can't be read counts as no difference.
 */
public class DifferenceBetweenTwoTimes {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static long getDifferenceinDays(String first, String second) {
        try {
            return (parse(second).getTime() - parse(first).getTime()) / DAY;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static Date parse(String text) throws ParseException {
        // Read as UTC so that a daylight-saving change between the two never shifts a day.
        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m:s");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text.trim().replace('-', '/'));
    }
}
