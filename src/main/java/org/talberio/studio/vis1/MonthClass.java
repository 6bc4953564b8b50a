package org.talberio.studio.vis1;

import java.awt.Color;

/**
 * One year/month of a dataset in the month view: whether it is selected for viewing, and the
 * colour its edges are drawn in.
 */
public class MonthClass {
    public int year;
    /** 1 to 12, as SQL's MONTH() gives it */
    public int month;
    public boolean selected = false;
    /** one hue per month of the year */
    public Color bgCor;

    public MonthClass(int year, int month) {
        this.year = year;
        this.month = month;
        // The hue (month - 1) / 12 spaces the twelve months evenly round the colour wheel. For
        // example, March gives 2/12, about 0.17.
        this.bgCor = Color.getHSBColor((month - 1) / 12f, 0.9f, 0.8f);
    }

    /**
     * This is an overload, not Object.equals, so hashCode and collections ignore it.
     */
    public boolean equals(int year, int month) {
        return this.year == year && this.month == month;
    }

    /**
     * the key of a year/month, e.g. "2010-03"
     */
    public static String toString(int year, int month) {
        // One-digit months are padded, so the keys sort as text in date order.
        return year + "-" + (month < 10 ? "0" : "") + month;
    }

    @Override
    public String toString() {
        return toString(year, month);
    }
}
