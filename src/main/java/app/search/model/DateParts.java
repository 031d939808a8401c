/*
 * Holds a calendar position down to the hour as four plain ints and renders it as a compact digit
 * string. The string is built left to right from year, month, day and hour, and any part that is
 * zero or negative is left out. Two instances are equal when all four parts match. The hash uses
 * only year, month and day.
 */
package app.search.model;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public final class DateParts {
    /**
     * A value of zero or below means the part is unset, and toString skips it.
     */
    public final int day;
    public final int hour;
    public final int month;
    public final int year;

    public DateParts(int year, int month, int day, int hour) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DateParts)) {
            return false;
        }
        DateParts dateParts = (DateParts) obj;
        return dateParts.year == this.year && dateParts.month == this.month && dateParts.day == this.day && dateParts.hour == this.hour;
    }

    @Override
    public int hashCode() {
        // Hour is left out of the hash. This still agrees with equals, because equal objects
        // always share year, month and day.
        return Objects.hash(Integer.valueOf(this.year), Integer.valueOf(this.month), Integer.valueOf(this.day));
    }

    @Override
    public String toString() {
        // Starts empty so that each set part is appended after the earlier ones. For example,
        // (2023, 5, 0, 0) gives "202305" and (0, 5, 9, 0) gives "0509".
        String str = "";
        int year = this.year;
        if (year > 0) {
            StringBuilder sb = new StringBuilder();
            Locale locale = Locale.getDefault();
            Object[] args = {Integer.valueOf(year)};
            sb.append(str);
            // The year is zero-padded to four digits, so 987 becomes "0987".
            sb.append(String.format(locale, "%04d", Arrays.copyOf(args, 1)));
            str = sb.toString();
        }
        int month = this.month;
        if (month > 0) {
            StringBuilder sb2 = new StringBuilder();
            Locale locale2 = Locale.getDefault();
            Object[] args2 = {Integer.valueOf(month)};
            sb2.append(str);
            sb2.append(String.format(locale2, "%02d", Arrays.copyOf(args2, 1)));
            str = sb2.toString();
        }
        int day = this.day;
        if (day > 0) {
            StringBuilder sb3 = new StringBuilder();
            Locale locale3 = Locale.getDefault();
            Object[] args3 = {Integer.valueOf(day)};
            sb3.append(str);
            sb3.append(String.format(locale3, "%02d", Arrays.copyOf(args3, 1)));
            str = sb3.toString();
        }
        int hour = this.hour;
        // An unset hour returns what has been built so far. This is "" when every part is zero or
        // below.
        if (hour <= 0) {
            return str;
        }
        StringBuilder sb4 = new StringBuilder();
        Locale locale4 = Locale.getDefault();
        Object[] args4 = {Integer.valueOf(hour)};
        sb4.append(str);
        sb4.append(String.format(locale4, "%02d", Arrays.copyOf(args4, 1)));
        return sb4.toString();
    }
}
