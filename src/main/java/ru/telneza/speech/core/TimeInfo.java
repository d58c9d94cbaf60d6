/*
 * Captures one Calendar instant plus the phrase options (relative, approximate, style, variant).
 * The constructor reads the minute and hour fields once into ints, and generators then read the
 * split 12- and 24-hour values and flags through getters.
 */
package ru.telneza.speech.core;

import java.util.Calendar;
import java.util.Date;

public class TimeInfo {
    private int style;
    private int hour24;
    private int nextHour12;
    private int hour12;
    private Date time;
    private int minute;
    private boolean relative;
    private boolean approximate;
    private int dayPart;
    private int offset;
    private int variant;

    public TimeInfo(int timeOffset, Calendar dt, boolean relative, boolean approximate, int style, int variant) {
        this.offset = timeOffset;
        this.relative = relative;
        this.approximate = approximate;
        this.variant = variant;
        this.style = style;
        time = dt.getTime();
        minute = dt.get(Calendar.MINUTE);
        // Calendar.HOUR runs 0–11, so noon and midnight both give 0, and the successor wraps 11 to
        // 0.
        hour12 = dt.get(Calendar.HOUR);
        nextHour12 = (hour12 + 1) % 12;
        hour24 = dt.get(Calendar.HOUR_OF_DAY);
    }
    
    public int getVariant() {
        return variant;
    }
    
    public Date getTime() {
        return time;
    }
    
    public boolean isRelative() {
        return relative;
    }
    
    public boolean isApproximate() {
        return approximate;
    }
    
    public int getStyle() {
        return style;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public int getHour12() {
        return hour12;
    }
    
    public int getNextHour12() {
        return nextHour12;
    }
    
    public int getHour24() {
        return hour24;
    }
    
    /**
     * Recomputed on every call: 4–11 gives 0, 12–16 gives 1, 1–3 and 24 give 3, and everything
     * else, including 0 and 17–23, gives 2.
     */
    public int getDayPart() {
        int hour = getHour24();
        if (hour == 24 || (hour >= 1 && hour < 4)) {
            dayPart = 3;
        } else if (hour > 3 && hour < 12) {
            dayPart = 0;
        } else if (hour >= 12 && hour < 17) {
            dayPart = 1;
        } else {
            dayPart = 2;
        }
        return dayPart;
    }
    
    public int getNextHour24() {
        // Wraps 23 to 0, so at 23:45 the next hour reads as 0.
        return (getHour24() + 1) % 24;
    }
}
