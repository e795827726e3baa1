/*
 * Holds one alarm's settings as public fields and moves them between components as a Parcelable.
 * Instances come from AlarmBuilder through the protected builder constructor, or are rebuilt from
 * a Parcel through CREATOR. The seven day flags feed AlarmScheduler.buildRepeatDays, and nextTime
 * is filled in by AlarmScheduler.schedule.
 */
package com.ixdano.alarm.clock.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Alarm implements Parcelable{

    /**
     * Row id in alarm_clock. AlarmDao matches updates and deletes on it, and AlarmScheduler uses
     * it as the PendingIntent request code on devices that are not Samsung.
     */
    public int id;

    public String name;

    public boolean enable;

    /**
     * Passed to Calendar.HOUR_OF_DAY by AlarmScheduler, so it is a 24-hour value.
     */
    public int hour;

    public int minute;

    public String repeat;

    /**
     * AlarmScheduler builds its schedule from these seven flags, not from the repeat string.
     */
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

    /**
     * Epoch milliseconds of the next trigger, as computed by AlarmScheduler.nextTriggerTime; the
     * column that stores it is declared real.
     */
    public long nextTime;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering, adding or removing a field on only one side shifts every later value.
     * Booleans travel as one byte, and any nonzero byte reads as true.
     */
    protected Alarm(Parcel in) {
        id = in.readInt();
        name = in.readString();
        enable = in.readByte() != 0;
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readString();

        sunday = in.readByte() != 0;
        monday = in.readByte() != 0;
        tuesday = in.readByte() != 0;
        wednesday = in.readByte() != 0;
        thursday = in.readByte() != 0;
        friday = in.readByte() != 0;
        saturday = in.readByte() != 0;

        ringPosition = in.readInt();
        ring = in.readString();
        volume = in.readInt();
        vibrate = in.readByte() != 0;
        remind = in.readInt();
        nextTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);

        dest.writeByte((byte) (sunday ? 1 : 0));
        dest.writeByte((byte) (monday ? 1 : 0));
        dest.writeByte((byte) (tuesday ? 1 : 0));
        dest.writeByte((byte) (wednesday ? 1 : 0));
        dest.writeByte((byte) (thursday ? 1 : 0));
        dest.writeByte((byte) (friday ? 1 : 0));
        dest.writeByte((byte) (saturday ? 1 : 0));

        dest.writeInt(ringPosition);
        dest.writeString(ring);
        dest.writeInt(volume);
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeInt(remind);
        dest.writeLong(nextTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * createFromParcel always builds a plain Alarm, so a CurrentAlarm that goes through a Parcel
     * comes back as an Alarm.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Copies every builder field into this object. The id is passed separately because
     * AlarmBuilder has no id field. The constructor is protected, so CurrentAlarm and the package
     * can use it while other code goes through AlarmBuilder.
     */
    protected Alarm(int id, AlarmBuilder builder) {
        this.id = id;
        this.name = builder.name;
        this.enable = builder.enable;
        this.hour = builder.hour;
        this.minute = builder.minute;
        this.repeat = builder.repeat;
        this.sunday = builder.sunday;
        this.monday = builder.monday;
        this.tuesday = builder.tuesday;
        this.wednesday = builder.wednesday;
        this.thursday = builder.thursday;
        this.friday = builder.friday;
        this.saturday = builder.saturday;
        this.ringPosition = builder.ringPosition;
        this.ring = builder.ring;
        this.volume = builder.volume;
        this.vibrate = builder.vibrate;
        this.remind = builder.remind;
        this.nextTime = builder.nextTime;
    }

    /**
     * Setters only change this object. Persisting a change is up to AlarmDao.update.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public void setRingPosition(int ringPosition) {
        this.ringPosition = ringPosition;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }
}
