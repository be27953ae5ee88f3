/*
 * Mostly static helpers that turn millisecond gaps and dates into Chinese display text, reformat
 * date strings, place the current moment against a start and end window, and read the current time
 * from a remote HTTP endpoint. format measures the gap to now and picks one unit, counting it with
 * the chained converters toSeconds through toYears, each of which divides the one below with
 * truncation. Every method that formats or parses builds its own SimpleDateFormat on each call.
 * The callback form of the network fetch is asynchronous and reports only through ITimeDetail, and
 * the two instance methods are reached through the lazy singleton.
 */
package com.daltedor.huosuda_server.utils;

import com.google.gson.Gson;
import com.daltedor.huosuda_server.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TimeUtil {

    /**
     * Each unit is built from the one above, so ONE_WEEK is 7 × 24 × 60 × 60 × 1000 = 604,800,000
     * ms; the long literal in ONE_MINUTE keeps the whole chain in long arithmetic.
     */
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static TimeUtil instance;
    private TimeUtil() {
    }

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * 将一天的时间毫秒数存储到常量中
     */
    public static final Long ONE_DAY_TIMESTAMP = 86400000L;


    /**
     * 时间格式
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * 将时间戳转换成什么秒前什么分钟前什么小时什么天前
     *
     * @param date 时间
     * @return 转换结果
     */
    public static String format(Date date) {
        // A date in the future gives a negative delta, which lands in the first branch and prints
        // as "1秒前" through the clamp below.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        // From 45 minutes on, the hour branch is used and its count is clamped to at least 1: a
        // 50-minute gap gives toHours = 0, printed as "1小时前".
        if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        // Any gap from 24 up to 48 hours is shown as "昨天", since only the elapsed milliseconds are
        // checked, not the calendar day.
        if (delta < 48L * ONE_HOUR) {
            return "昨天";
        }

        if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }

        // The month branch runs until 48 weeks (336 days), while toMonths counts 30-day blocks: a
        // 40-day gap gives 40 / 30 = 1, so "1月前".
        if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            // Just past 336 days, toMonths is 11 and toYears is 11 / 12 = 0, so the clamp prints
            // "1年前".
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
    }


    public static String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Each converter divides the result of the one below, truncating at every step: 3,700,000 ms
     * is 3,700 s, then 61 min, then 1 h.
     */
    public static long toSeconds(long date) {
        return date / 1000L;
    }

    public static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    public static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    public static long toDays(long date) {
        return toHours(date) / 24L;
    }

    public static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    public static long toYears(long date) {
        return toMonths(date) / 12L;
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss" 格式的时间
     * @return 该时间的时分，解析失败时为空字符串
     */
    public static String monthDay(String time) {
        String times = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);


            SimpleDateFormat format0 = new SimpleDateFormat("HH:mm");

            times = format0.format(date);
        } catch (Exception e) {

        }
        return times;
    }

    public enum TimePos{
        beforeStartTime,
        betweenStartAndEnd,
        withinOneHoursAfterEndTime,
        outOneHoursAfterEndTime,
        dafault
    }

    public static TimePos isBelong(Date beginTime, Date endTime) throws ParseException {

        Calendar date = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        Calendar lastestSignTime = Calendar.getInstance();
        lastestSignTime.setTime(endTime);
        // Adding 1 to HOUR_OF_DAY on a lenient Calendar rolls past midnight, so an end of 23:30
        // gives 00:30 on the next day.
        lastestSignTime.set(Calendar.HOUR_OF_DAY,lastestSignTime.get(Calendar.HOUR_OF_DAY)+1);

        // All comparisons are strict, so a current time exactly equal to begin, end or end plus
        // one hour matches no branch and returns dafault.
        if (date.before(begin)) {
            return TimePos.beforeStartTime;
        } else if (date.after(begin)&&date.before(end)) {
            return TimePos.betweenStartAndEnd;
        }else if (date.after(end)&&date.before(lastestSignTime)) {
            return TimePos.withinOneHoursAfterEndTime;
        }else if (date.after(lastestSignTime)) {
            return TimePos.outOneHoursAfterEndTime;
        }
        return TimePos.dafault;
    }

    //获取本地时间
    public String getNowTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    //时间转时间戳
    public static String dateToStamp(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ts = date.getTime();
        String res = String.valueOf(ts);
        return res;
    }
    //取时间
    public static String getDatePoor(long endDate, long nowDate) {
        // Splits the gap into whole days, then hours and minutes from the remainders, dropping
        // seconds: 90,061,000 ms gives "1天1小时1分钟". A negative gap gives "-1天-1小时-1分钟" for
        // -90,061,000, because Java division truncates toward zero.
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        // 获得两个时间的毫秒时间差异
        long diff = endDate - nowDate;
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long min = diff % nd % nh / nm;
        // 输出结果
        return day + "天" + hour + "小时" + min + "分钟";
    }

    //只取天
    public static long getDatePoorDay(long endDate, long nowDate) {
        // Only the day count is returned: 172,800,000 ms gives 2, and a gap just under one day
        // gives 0.
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        // 获得两个时间的毫秒时间差异
        long diff = endDate - nowDate;
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long min = diff % nd % nh / nm;
        return day;
    }

    public static void getNetWorkTime(final ITimeDetail callback) {
        OkGo.<Object>get("http://quan.suning.com/getSysTime.do").execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {

                try {
                    Gson g = new Gson();
                    // The parsed body is written back to JSON text with Gson and reread as a
                    // JSONObject so that sysTime2 can be read as a string.
                    JSONObject jsonObject = new JSONObject(g.toJson(response.body()));

                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.optString("sysTime2"));

                    // Reached only when sysTime2 parses in the pattern above; parse errors are
                    // just printed and request errors go to the base handler, so the callback is
                    // not called in either case.
                    callback.onSuccess(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
            }
        });

    }//要从回调接口获取数据的方法

    public interface ITimeDetail {
        void onSuccess(Date time);

    }
    public void getNetWorkTime() {
        OkGo.<Object>get("http://quan.suning.com/getSysTime.do").execute(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {

                try {
                    Gson g = new Gson();
                    JSONObject jsonObject = new JSONObject(g.toJson(response.body()));

                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.optString("sysTime2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
            }
        });

    }

}
