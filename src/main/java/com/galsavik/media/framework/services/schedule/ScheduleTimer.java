/*
 * Holds a daily time window whose start and end hour and minute are read once from private
 * preferences, and answers whether the current moment falls inside it on today's date. Missing
 * preference values default to 0, meaning midnight.
 */
package com.galsavik.media.framework.services.schedule;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class ScheduleTimer {

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * The four values are read only here; later changes to the preferences are not seen by this
     * instance.
     */
    public ScheduleTimer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SCHEDULE_TIMER", Context.MODE_PRIVATE);
        this.startHour = sharedPreferences.getInt("START_HOUR", 0);
        this.startMinute = sharedPreferences.getInt("START_MINUTE", 0);
        this.endHour = sharedPreferences.getInt("END_HOUR", 0);
        this.endMinute = sharedPreferences.getInt("END_MINUTE", 0);
    }

    /**
     * Builds today's date at the stored hour and minute with seconds set to zero, while
     * milliseconds keep the current moment's value; for example, a start of 9 and 30 gives today
     * at 09:30:00.
     */
    public long getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, this.startHour);
        calendar.set(Calendar.MINUTE, this.startMinute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public long getEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, this.endHour);
        calendar.set(Calendar.MINUTE, this.endMinute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Start is inclusive and end exclusive, both taken on today's date. With the default values
     * start equals end, so the result is false; the window holds any moment only when end lies
     * after start on the same day.
     */
    public boolean isWithinWindow() {
        long current = Calendar.getInstance().getTimeInMillis();
        return current >= getStartTime() && current < getEndTime();
    }

    /**
     * Empties the stored schedule with a synchronous commit; fields this instance already read
     * keep their values, while a new instance reads the defaults of 0.
     */
    public void clearSchedule(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SCHEDULE_TIMER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
