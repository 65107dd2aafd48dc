/*
 * A lazily created, stateless singleton that lists day entries going back from today. Each entry
 * carries its date text, weekday name and local midnight in epoch seconds.
 */
package com.lornelor.dxxw.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the days of the programme day strips.
 */
public class RecentyBusiness {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1: Sunday is 1 and maps to index 0, Saturday is 7 and maps
     * to index 6.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static RecentyBusiness instance;

    private RecentyBusiness() {
    }

    public static synchronized RecentyBusiness getInstance() {
        if (instance == null) {
            instance = new RecentyBusiness();
        }
        return instance;
    }

    /**
     * The last count days, today first, then yesterday and so on back.
     */
    public List<WeekBean> recently(int count) {
        List<WeekBean> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar now = Calendar.getInstance();
        // Rebuilt from year, month and day alone, so its time is local midnight in the default
        // time zone.
        Calendar day = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // A count of 0 or less gives an empty list.
        for (int i = 0; i < count; i++) {
            list.add(new WeekBean(format.format(day.getTime()), WEEK_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1],
                    (int) (day.getTimeInMillis() / 1000)));
            // Rolls back across month and year ends, for example from the 1st of March to the last
            // day of February.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }
}
