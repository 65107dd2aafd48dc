/*
 * Turns date strings and epoch-millisecond timestamps into display text, and formats counts using
 * a ten-thousand unit. The display text is either a relative Chinese phrase (minutes, hours or
 * days ago, one week ago, just now) or a fixed date pattern. String inputs go through
 * parseTimeStr, which tries two patterns and stores the parsed value in the instance field date.
 * The humanizing and formatting methods therefore all overwrite that one shared field. The six
 * patterns are static and shared by every instance, and they use the default time zone and locale.
 */
package com.lornelor.dxxw.m_share.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * Holds the last parsed or built date. parseTimeStr, timeStrToHumanity, timeToHumanity,
     * normalFormat and yearMinutesFormat each replace it, so its value only reflects the most
     * recent of those calls.
     */
    Date date = new Date();


    public static DateFormat month_minuteFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static DateFormat hour_minuteFormat = new SimpleDateFormat("HH:mm");
    public static DateFormat year_minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static DateFormat normalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The pattern has no zone field, so a time read with it is taken in the default time zone.
     */
    public static DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static DateFormat year_dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 输入时间字符串返回人性化的时间描述
     * 输入 时间字符串
     * 输出 xx分钟前 / xx小时前 / xx天前 / 一周前 / 刚刚，超过10天输出 xxxx-xx-xx
     *
     * @param timeStr
     * @return
     */
    public String timeStrToHumanity(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) return "";
        date = parseTimeStr(timeStr);
        if (date == null) return timeStr;
        // Age in whole seconds. A date in the future gives a negative value, which passes every
        // branch below and ends at the plain date format at the bottom.
        long timeDif = (System.currentTimeMillis() - date.getTime()) / 1000;


        //一周的秒数
        long s7 = 7 * 24 * 60 * 60;
        //10天的秒数
        long days10 = 10 * 24 * 60 * 60;
        // The two-week clause is already covered by the ten-day one, so in effect any age above
        // 864000 seconds prints as yyyy-MM-dd.
        if (timeDif > s7 * 2 || timeDif > days10) {//超过10天直接显示日期
            return year_dayFormat.format(date);
        }
        // Every age from seven up to ten days reads as one week ago.
        if (timeDif >= s7) {
            return "一周前";
        }
        long days = 24 * 60 * 60;
        if (timeDif >= days) {
            // Integer division floors the count: 200000 seconds gives 2天前.
            return (timeDif / days) + "天前";
        }
        long s1 = 60 * 60;
        if (timeDif >= s1) {
            return (timeDif / s1) + "小时前";
        }
        // In this method the minute branch starts at 600 seconds, so ages under ten minutes print
        // 刚刚. timeToHumanity starts it at 60 seconds instead.
        long min = 60 * 10;
        if (timeDif >= min) {
            // Minutes are counted with 60 even though the threshold is 600: 750 seconds prints
            // 12分钟前.
            return (timeDif / 60) + "分钟前";
        }
        if (timeDif >= 0) {
            return "刚刚";
        }
        return year_dayFormat.format(date);

    }


    /**
     * 输入时间戳返回人性化的时间描述
     * 输入 时间戳
     * 输出 xx分钟前 / xx小时前 / xx天前 / 一周前 / 刚刚，超过10天输出 xxxx-xx-xx
     *
     * @param timeStr
     * @return
     */
    public String timeToHumanity(long timeStr) {

        // Applies the same ladder as timeStrToHumanity to a value in epoch milliseconds, with no
        // empty-input or parse checks.
        date = new Date(timeStr);
        long timeDif = (System.currentTimeMillis() - date.getTime()) / 1000;


        //一周的秒数
        long s7 = 7 * 24 * 60 * 60;
        //10天的秒数
        long days10 = 10 * 24 * 60 * 60;
        if (timeDif > s7 * 2 || timeDif > days10) {//超过10天直接显示日期
            return year_dayFormat.format(date);
        }
        if (timeDif >= s7) {
            return "一周前";
        }
        long days = 24 * 60 * 60;
        if (timeDif >= days) {
            return (timeDif / days) + "天前";
        }
        long s1 = 60 * 60;
        if (timeDif >= s1) {
            return (timeDif / s1) + "小时前";
        }
        // Here minutes start at 60 seconds, so only ages under one minute print 刚刚. For example,
        // 150 seconds prints 2分钟前.
        long min = 60;
        if (timeDif >= min) {
            return (timeDif / 60) + "分钟前";
        }
        if (timeDif >= 0) {
            return "刚刚";
        }
        return year_dayFormat.format(date);
    }


    /**
     * 数量显示
     *
     * @param num
     * @return
     */
    public String numToHumaniy(int num) {
        // Zero and negative counts display as empty text.
        if (num <= 0) return "";
        String res;
        // Only counts strictly above 10000 switch to the w unit, rounded to one decimal: 12345
        // gives 1.2w, while 10000 stays 10000. The decimal separator follows the default locale.
        if (num > 10000) {
            res = String.format("%.1f", num / 10000f) + "w";
        } else {
            res = Integer.toString(num);
        }
        return res;
    }

    /**
     * 2017-07-24 09:49:33
     * 格式化时间
     *
     * @param timeStr
     * @return
     */
    public Date parseTimeStr(String timeStr) {
        // Tries "yyyy-MM-dd HH:mm:ss" first, then the form with a literal T. If neither parses,
        // the field keeps its earlier value and null is returned.
        try {
            date = normalFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                date = utcFormat.parse(timeStr);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        return date;
    }


    public String formatYear_Day(Date date) {
        return year_dayFormat.format(date);
    }

    public String formatYear_Minutes(Date date) {
        return year_minuteFormat.format(date);
    }

    public String formatMonth_Minutes(Date date) {
        return month_minuteFormat.format(date);
    }

    public String formatHour_Minutes(Date date) {
        return hour_minuteFormat.format(date);
    }


    /**
     * 直接返回格式化时间字符串
     * xxxx-xx-xx xx:xx:xx
     *
     * @param timeStr
     * @return
     */

    public String normalFormat(String timeStr) {
        // Reparses and reprints in the full pattern, so a T-form input such as 2017-07-24T09:49:33
        // comes back as 2017-07-24 09:49:33. Input that neither pattern accepts is returned
        // unchanged.
        if (TextUtils.isEmpty(timeStr)) return "";
        date = parseTimeStr(timeStr);
        if (date == null) return timeStr;
        return normalFormat.format(date);
    }

    /**
     * 返回 xxxx-xx-xx xx:xx
     *
     * @param timeStr
     * @return
     */
    public String yearMinutesFormat(String timeStr) {
        // Follows the same flow as normalFormat but prints without seconds.
        if (TextUtils.isEmpty(timeStr)) return "";
        date = parseTimeStr(timeStr);
        if (date == null) return timeStr;
        return formatYear_Minutes(date);
    }

}
