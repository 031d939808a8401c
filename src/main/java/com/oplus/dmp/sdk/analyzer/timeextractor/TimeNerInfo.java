/*
 * Holds the structured result for one recognized time expression: its source text, its terms, and
 * optional year, month, day and hour ranges, each a Pair of first and second values. The range
 * setters store null instead of a pair with out-of-range values. A non-null range therefore always
 * has positive year, month and day values and non-negative hours. isValid and isTimePeriod read
 * only these ranges.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import android.util.Pair;

import java.util.List;
import java.util.Objects;

public class TimeNerInfo {
    private String mEntity;
    private List<String> mEntityTerms;
    private Pair<Integer, Integer> mYearRange;
    private Pair<Integer, Integer> mMonthRange;
    private Pair<Integer, Integer> mDayRange;
    private Pair<Integer, Integer> mHourRange;

    public TimeNerInfo(String entity) {
        mEntity = entity;
    }

    public Pair<Integer, Integer> getDayRange() {
        return mDayRange;
    }

    public String getEntity() {
        return mEntity;
    }

    public List<String> getEntityTerms() {
        return mEntityTerms;
    }

    public Pair<Integer, Integer> getHourRange() {
        return mHourRange;
    }

    public Pair<Integer, Integer> getMonthRange() {
        return mMonthRange;
    }

    public Pair<Integer, Integer> getYearRange() {
        return mYearRange;
    }

    /**
     * Checks only the coarsest set range among year, month and day; the hour range is never
     * consulted. For example, an equal year pair with month (3, 5) gives false because the year
     * decides first. With no year, month (3, 5) gives true.
     */
    public boolean isTimePeriod() {
        if (!isValid()) {
            return false;
        }
        if (mYearRange != null) {
            return !Objects.equals(mYearRange.first, mYearRange.second);
        } else if (mMonthRange != null) {
            return !Objects.equals(mMonthRange.first, mMonthRange.second);
        } else if (mDayRange != null) {
            return !Objects.equals(mDayRange.first, mDayRange.second);
        }
        return false;
    }

    /**
     * True if any one of the four ranges survived its setter.
     */
    public boolean isValid() {
        return (mYearRange != null) || (mMonthRange != null) || (mDayRange != null) || (mHourRange != null);
    }

    public void setDayRange(Pair<Integer, Integer> dayRange) {
        // A zero or negative value at either end clears the range, so (0, 5) becomes null. The
        // same rule applies to months and years.
        if (dayRange == null || dayRange.first <= 0 || dayRange.second <= 0) {
            mDayRange = null;
        } else {
            mDayRange = dayRange;
        }
    }

    public void setEntity(String entity) {
        mEntity = entity;
    }

    public void setEntityTerms(List<String> entityTerms) {
        mEntityTerms = entityTerms;
    }

    public void setHourRange(Pair<Integer, Integer> hourRange) {
        // Hours allow zero, so (0, 23) is kept while (-1, 5) clears the range.
        if (hourRange == null || hourRange.first < 0 || hourRange.second < 0) {
            mHourRange = null;
        } else {
            mHourRange = hourRange;
        }
    }

    public void setMonthRange(Pair<Integer, Integer> monthRange) {
        if (monthRange == null || monthRange.first <= 0 || monthRange.second <= 0) {
            mMonthRange = null;
        } else {
            mMonthRange = monthRange;
        }
    }

    public void setYearRange(Pair<Integer, Integer> yearRange) {
        if (yearRange == null || yearRange.first <= 0 || yearRange.second <= 0) {
            mYearRange = null;
        } else {
            mYearRange = yearRange;
        }
    }

    @Override
    public String toString() {
        return "TimeNerInfo{" +
                "entity='" + mEntity + '\'' +
                ", entityTerms=" + mEntityTerms +
                ", yearRange=" + mYearRange +
                ", monthRange=" + mMonthRange +
                ", dayRange=" + mDayRange +
                ", hourRange=" + mHourRange +
                '}';
    }
}
