/*
 * Formatting and comparison helpers for the app's date strings. They zero-pad numbers, turn a
 * timestamp into a localized "last active" phrase, and convert between Date and the compact
 * yyyyMMddHHmm form. They also extract a birthday from user JSON and classify a date as today,
 * yesterday or older. Each method creates its own formatter and Calendar, so calls share no state.
 */
package com.selnelio.meetapp.util.others;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeUtil {

    /**
     * Unit codes that getLastActive passes, together with an amount, to
     * LanguageUtil.translateLastActive.
     */
    public static final int SECOND = 1;
    public static final int MINUTE = 2;
    public static final int HOUR = 3;
    public static final int DAY = 4;
    public static final int MONTH = 5;
    public static final int YEAR = 6;

    /**
     * Pads to at least two digits: 7 becomes "07" and 12 stays "12".
     */
    public static String intToString(int intTime) {
        if (intTime < 10) return "0" + intTime;
        return String.valueOf(intTime);
    }

    /**
     * Values of 10 or more are returned exactly as given, while smaller ones are rebuilt from the
     * parsed int, so "7" and "07" both give "07". A non-numeric string throws
     * NumberFormatException.
     */
    public static String intToString(String intTime) {
        int temp = Integer.parseInt(intTime);
        if (temp < 10)
            return "0" + temp;
        return intTime;
    }

    /**
     * With isMonth set, the value is treated as a zero-based Calendar month and shifted up by one
     * before padding: "0" gives "01" and "11" gives "12".
     */
    public static String intToString(String intTime, boolean isMonth) {
        String result;

        int temp = Integer.parseInt(intTime);

        if (isMonth)
            temp += 1;

        if (temp < 10)
            result = "0" + temp;
        else
            result = "" + temp;

        return result;
    }

    /**
     * raw must match the pattern yyyyMMdd HHmmss; if parsing fails, the exception is printed and
     * an empty string is returned.
     */
    public static String getLastActive(String raw, Context mContext) {
        String result = "";
        DateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
        try {
            Date datetime = format.parse(raw);
            Calendar mCalender = Calendar.getInstance();
            long ago = mCalender.getTime().getTime() - datetime.getTime();

            // Differences under one second, including timestamps in the future, are reported as 0
            // seconds.
            if (ago < 1000) {
                int timeValue = 0;
                result = LanguageUtil.translateLastActive(mContext, timeValue, SECOND);
            } else {
                // Each level reports the largest unit whose truncated count is still below the
                // next threshold. For example, ago = 5,400,000 ms is 5400 s and 90 min, both at
                // least 60, so the result is 1 hour.
                int timeValue = (int) (ago / 1000);
                if (timeValue < 60) {
                    result = LanguageUtil.translateLastActive(mContext, timeValue, SECOND);
                } else {
                    timeValue = (int) (ago / 1000 / 60);
                    if (timeValue < 60) {
                        result = LanguageUtil.translateLastActive(mContext, timeValue, MINUTE);
                    } else {
                        timeValue = (int) (ago / 1000 / 60 / 60);
                        if (timeValue < 24) {
                            result = LanguageUtil.translateLastActive(mContext, timeValue, HOUR);
                        } else {
                            timeValue = (int) (ago / 1000 / 60 / 60 / 24);
                            if (timeValue < 30) {
                                result = LanguageUtil.translateLastActive(mContext, timeValue, DAY);
                            } else {
                                // Months are counted as 30 days and years as 12 such months, or
                                // 360 days; 400 days is 13 months, so it reports 1 year.
                                timeValue = (int) (ago / 1000 / 60 / 60 / 24 / 30);
                                if (timeValue < 12) {
                                    result = LanguageUtil.translateLastActive(mContext, timeValue, MONTH);
                                } else {
                                    timeValue = (int) (ago / 1000 / 60 / 60 / 24 / 30 / 12);
                                    result = LanguageUtil.translateLastActive(mContext, timeValue, YEAR);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses the compact yyyyMMddHHmm form that getCurrentEncodedDatetime writes, and returns null
     * if the string does not parse.
     */
    public static Date stringToDatetime(String strDatetime) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        Date date = null;
        try {
            date = formatter.parse(strDatetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentEncodedDatetime() {
        Calendar calendar = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        return formatter.format(calendar.getTime());
    }

    public static String getUserBirthday(JSONObject jsonUserInfo) {
        String result = "";
        // yyyymmdd
        try {
            // The character class removes every '/', 'D', 'a', 't', 'e', '(' and ')' character,
            // leaving the millisecond count, so "/Date(1000)/" becomes "1000".
            String strBd = jsonUserInfo.getString("Dob").replaceAll("[/Date()/]", "");
            Date dateBd = new Date(Long.parseLong(strBd));
            // Calendar.getInstance uses the device's default time zone, so the extracted day can
            // differ between zones.
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateBd);

            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is why one is added before padding.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            result += Integer.toString(year);
            if (month < 10)
                result += "0" + month;
            else
                result += Integer.toString(month);

            if (day < 10)
                result += "0" + day;
            else
                result += Integer.toString(day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 for a date within today, 1 for yesterday and 2 for anything earlier. A date from
     * tomorrow's midnight onward also gets 2, the initial value, because none of the branches
     * match it.
     */
    public static int nDayBefore(Date dateSpecified) {
        int result = 2;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date today = c.getTime();
        // c moves from today's midnight back one day and then forward two, so the three bounds are
        // yesterday, today and tomorrow at 00:00.
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, 2);
        Date tomorrow = c.getTime();

        if (dateSpecified.before(yesterday))
            result = 2;
        else if (dateSpecified.before(today))
            result = 1;
        else if (dateSpecified.before(tomorrow))
            result = 0;
        return result;
    }

    private static void doNothing() {
    }
}
