package com.mivorio.dev385961.app784805;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as stored in the provider: one fixed UTC format, so that stored dates sort as text.
 */
public final class DateStrings
{
    private static SimpleDateFormat format()
    {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    public static String now()
    {
        return format().format(new Date());
    }

    /**
     * Returns null for null or for text not in the format.
     */
    public static Date parse(final String text)
    {
        if (text == null)
            return null;
        try {
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
