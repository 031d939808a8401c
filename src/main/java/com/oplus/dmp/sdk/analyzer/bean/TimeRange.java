/*
 * Describes a time span as separate start/end pairs for year, month, day and hour, plus an entity
 * string and a type label. Each range has its own has-set flag. Every range setter stores its pair
 * and raises its flag. isValid reports whether any flag is up, and clear lowers all flags but
 * leaves the stored pairs as they were.
 */
package com.oplus.dmp.sdk.analyzer.bean;

import android.util.Pair;

import java.io.Serializable;
import java.util.Objects;

/**
 * Time range
 */
public class TimeRange implements Serializable {
    private static final long serialVersionUID = 0x1L;
    private Pair<Integer, Integer> dayRange;
    private Pair<Integer, Integer> monthRange;
    private Pair<Integer, Integer> yearRange;
    private Pair<Integer, Integer> hourRange;
    private String entity;
    private String timeType = "";

    private boolean dayHasSet;
    private boolean monthHasSet;
    private boolean yearHasSet;
    private boolean hourHasSet;

    public void setDayRange(Pair<Integer, Integer> dayRange) {
        this.dayHasSet = true;
        this.dayRange = dayRange;
    }

    public void setHourRange(Pair<Integer, Integer> hourRange) {
        this.hourHasSet = true;
        this.hourRange = hourRange;
    }

    public void setMonthRange(Pair<Integer, Integer> monthRange) {
        this.monthHasSet = true;
        this.monthRange = monthRange;
    }

    public void setYearRange(Pair<Integer, Integer> yearRange) {
        this.yearHasSet = true;
        this.yearRange = yearRange;
    }

    /**
     * The Integer overloads box the bounds into a Pair and go through the Pair setters, so they
     * also raise the flag.
     */
    public void setDayRange(Integer start, Integer end) {
        setDayRange(new Pair<>(start, end));
    }

    public void setHourRange(Integer start, Integer end) {
        setHourRange(new Pair<>(start, end));
    }

    public void setMonthRange(Integer start, Integer end) {
        setMonthRange(new Pair<>(start, end));
    }

    public void setYearRange(Integer start, Integer end) {
        setYearRange(new Pair<>(start, end));
    }

    /**
     * Year, month and day default to (-1, -1) and hour to (0, 23), with every flag down, so a
     * fresh instance is not valid.
     */
    public TimeRange() {
        dayRange = new Pair<>(-1, -1);
        monthRange = new Pair<>(-1, -1);
        yearRange = new Pair<>(-1, -1);
        hourRange = new Pair<>(0, 23);
        dayHasSet = false;
        monthHasSet = false;
        yearHasSet = false;
        hourHasSet = false;
    }

    /**
     * Resets only the flags: the getters keep returning the last ranges, while isValid and the
     * is-set checks turn false.
     */
    public void clear() {
        dayHasSet = false;
        monthHasSet = false;
        yearHasSet = false;
        hourHasSet = false;
    }

    public Pair<Integer, Integer> getDayRange() {
        return dayRange;
    }

    public String getEntity() {
        return entity;
    }

    public Pair<Integer, Integer> getHourRange() {
        return hourRange;
    }

    public Pair<Integer, Integer> getMonthRange() {
        return monthRange;
    }

    public String getTimeType() {
        return timeType;
    }

    public Pair<Integer, Integer> getYearRange() {
        return yearRange;
    }

    public boolean isDaySet() {
        return dayHasSet;
    }

    public boolean isHourHasSet() {
        return hourHasSet;
    }

    public boolean isMonthSet() {
        return monthHasSet;
    }

    /**
     * Compares start and end of the year, month and day pairs with Objects.equals, so null bounds
     * compare equal. A fresh instance returns true because every default pair is (-1, -1); a month
     * pair of (3, 4) makes it false. Hours are ignored.
     */
    public boolean isSameDay() {
        return Objects.equals(getYearRange().first, getYearRange().second) && Objects.equals(getMonthRange().first, getMonthRange().second)
                && Objects.equals(getDayRange().first, getDayRange().second);
    }

    /**
     * True if any one of the four ranges has been set since construction or the last clear.
     */
    public boolean isValid() {
        return dayHasSet || monthHasSet || yearHasSet || hourHasSet;
    }

    public boolean isYearSet() {
        return yearHasSet;
    }


    public void setEntity(String entity) {
        this.entity = entity;
    }

    /**
     * Writes the same field as setTimeType; the two setters are interchangeable.
     */
    public void setMatchType(String timeType) {
        this.timeType = timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
