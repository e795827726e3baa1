/*
 * Collects alarm settings through chained with-methods, each of which sets one field and returns
 * the same builder. build then turns them into an Alarm, and buildCurrent turns them into the
 * shared CurrentAlarm. Fields that are never set keep the Java defaults: null strings, false flags
 * and zero numbers. Building copies the values into the new object, so reusing the builder later
 * does not change alarms it has already made.
 */
package com.ixdano.alarm.clock.model;

public class AlarmBuilder {

    public String name;

    public boolean enable;

    public int hour;

    public int minute;

    public String repeat;

    public boolean sunday;

    public boolean monday;

    public boolean tuesday;

    public boolean wednesday;

    public boolean thursday;

    public boolean friday;

    public boolean saturday;

    public int ringPosition;

    public String ring;

    public int volume;

    public boolean vibrate;

    public int remind;

    public long nextTime;

    public AlarmBuilder() {
    }

    public AlarmBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public AlarmBuilder withEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public AlarmBuilder withHour(int hour) {
        this.hour = hour;
        return this;
    }

    public AlarmBuilder withMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public AlarmBuilder withRepeat(String repeat) {
        this.repeat = repeat;
        return this;
    }

    public AlarmBuilder withSunday(boolean sunday) {
        this.sunday = sunday;
        return this;
    }

    public AlarmBuilder withMonday(boolean monday) {
        this.monday = monday;
        return this;
    }

    public AlarmBuilder withTuesday(boolean tuesday) {
        this.tuesday = tuesday;
        return this;
    }

    public AlarmBuilder withWednesday(boolean wednesday) {
        this.wednesday = wednesday;
        return this;
    }

    public AlarmBuilder withThursday(boolean thursday) {
        this.thursday = thursday;
        return this;
    }

    public AlarmBuilder withFriday(boolean friday) {
        this.friday = friday;
        return this;
    }

    public AlarmBuilder withSaturday(boolean saturday) {
        this.saturday = saturday;
        return this;
    }

    public AlarmBuilder withRingPosition(int ringPosition) {
        this.ringPosition = ringPosition;
        return this;
    }

    public AlarmBuilder withRing(String ring) {
        this.ring = ring;
        return this;
    }

    public AlarmBuilder withVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public AlarmBuilder withVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public AlarmBuilder withRemind(int remind) {
        this.remind = remind;
        return this;
    }

    public AlarmBuilder withNextTime(long nextTime) {
        this.nextTime = nextTime;
        return this;
    }

    /**
     * The id is supplied here because no with-method sets it; AlarmDao.loadAll passes in the row
     * id.
     */
    public Alarm build(int id) {
        return new Alarm(id, this);
    }

    /**
     * Goes through CurrentAlarm.getInstance, so only the first call uses this builder and id.
     * Later calls return the existing CurrentAlarm with its earlier values.
     */
    public CurrentAlarm buildCurrent(int id) {
        return CurrentAlarm.getInstance(id, this);
    }

}
