/*
 * Wraps a matched piece of text together with its parsed time, which is either a single point (one
 * TimeNerInfo) or a period (a start and an end TimeNerInfo). The constructor used fixes the period
 * flag. Every accessor checks that flag and the list size before indexing and returns null on a
 * mismatch, so point entities yield nothing from the start/end accessors and periods yield nothing
 * from getTimeNerInfo. Start and end calendars take the first value of the year, month and day
 * ranges and pin the start to 00:00:00 and the end to 23:59:59, so a period spans whole days.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import app.sql.SqlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeEntity {
    private static final String TAG = "TimeEntity";
    /**
     * Hour, minute and second that getEndCalendar uses to place the end at the last second of its
     * day.
     */
    private static final int LAST_HOUR_OF_DAY = 23;
    private static final int MAX_MINUTE = 59;
    private static final int MAX_SECOND = 59;
    /**
     * Index 0 holds the point or the period start, and index 1 the period end. getTimeNerInfos
     * returns this same list, so the size checks below read its live size.
     */
    private final List<TimeNerInfo> mTimeNerInfos;

    private final boolean mIsTimePeriod;

    private final String mSubStr;

    /**
     * Point entity: only getTimeNerInfo returns the stored value, and the start/end accessors
     * return null for it.
     */
    public TimeEntity(String subStr, TimeNerInfo startTimeNerInfo) {
        mSubStr = subStr;
        mIsTimePeriod = false;
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(startTimeNerInfo);
    }

    /**
     * Period entity: start goes to index 0 and end to index 1, and getTimeNerInfo returns null for
     * it.
     */
    public TimeEntity(String subStr, TimeNerInfo startTimeNerInfo, TimeNerInfo endTimeNerInfo) {
        mSubStr = subStr;
        mIsTimePeriod = true;
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(startTimeNerInfo);
        mTimeNerInfos.add(endTimeNerInfo);
    }

    /**
     * Returns null for a point entity, or when the end info lacks a year, month or day range. Only
     * the first element of each range is used. For example, month range (3, 5) and day range (10,
     * 12) give Calendar month 2 (months are zero-based) on day 10 at 23:59:59. Milliseconds keep
     * the value Calendar.getInstance read from the current time.
     */
    public Calendar getEndCalendar() {
        SqlUtils.logDebug(TAG, "entry getEndCalendar");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        TimeNerInfo timeNerInfo = mTimeNerInfos.get(1);
        if (timeNerInfo != null && timeNerInfo.getYearRange() != null
                && timeNerInfo.getMonthRange() != null && timeNerInfo.getDayRange() != null) {
            SqlUtils.logDebug(TAG, "timeNerInfo:" + timeNerInfo.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.set(timeNerInfo.getYearRange().first,
                    timeNerInfo.getMonthRange().first - 1,
                    timeNerInfo.getDayRange().first,
                    LAST_HOUR_OF_DAY,
                    MAX_MINUTE,
                    MAX_SECOND);
            return calendar;
        } else {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
    }

    /**
     * Returns the raw end info even when its ranges are null, unlike getEndCalendar.
     */
    public TimeNerInfo getEndTimeNerInfo() {
        SqlUtils.logDebug(TAG, "entry getEndTimeNerInfo");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }

        return mTimeNerInfos.get(1);
    }

    /**
     * Mirror of getEndCalendar for index 0, set to 00:00:00 of the start day. It also returns null
     * for point entities.
     */
    public Calendar getStartCalendar() {
        SqlUtils.logDebug(TAG, "entry getEndCalendar");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        TimeNerInfo timeNerInfo = mTimeNerInfos.get(0);
        if (timeNerInfo != null && timeNerInfo.getYearRange() != null
                && timeNerInfo.getMonthRange() != null && timeNerInfo.getDayRange() != null) {
            SqlUtils.logDebug(TAG, "timeNerInfo:" + timeNerInfo.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.set(timeNerInfo.getYearRange().first,
                    timeNerInfo.getMonthRange().first - 1,
                    timeNerInfo.getDayRange().first,
                    0,
                    0,
                    0);
            return calendar;
        } else {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
    }

    public TimeNerInfo getStartTimeNerInfo() {
        SqlUtils.logDebug(TAG, "entry getStartTimeNerInfo");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }

        return mTimeNerInfos.get(0);
    }

    public String getSubStr() {
        return mSubStr;
    }

    /**
     * 获取时间点
     *
     * @return 提取的时间结构化信息，时间段实体返回null
     */
    public TimeNerInfo getTimeNerInfo() {
        // The size check returns null instead of throwing if the shared list was emptied.
        SqlUtils.logDebug(TAG, "entry getTimeNerInfo");
        if (mIsTimePeriod || !(mTimeNerInfos.size() > 0)) {
            SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }

        return mTimeNerInfos.get(0);
    }

    public List<TimeNerInfo> getTimeNerInfos() {
        return mTimeNerInfos;
    }

    public boolean isTimePeriod() {
        return mIsTimePeriod;
    }

    /**
     * True when the list holds as many infos as the kind needs: two for a period, one for a point.
     * The stored infos themselves may still be null.
     */
    public boolean isValid() {
        SqlUtils.logDebug(TAG, "entry isValid");
        SqlUtils.logDebug(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
        if (mIsTimePeriod) {
            return mTimeNerInfos.size() >= 2;
        } else {
            return mTimeNerInfos.size() >= 1;
        }
    }

    @Override
    public String toString() {
        return "TimeEntity{" +
                "mTimeNerInfos=" + mTimeNerInfos +
                ", mIsTimePeriod=" + mIsTimePeriod +
                ", mSubStr='" + mSubStr + '\'' +
                '}';
    }
}
