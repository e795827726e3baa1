/*
 * Creates the alarm_clock table that AlarmDao reads and writes, and rebuilds it when the schema
 * version changes.
 */
package com.ixdano.alarm.clock.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {

    public AlarmDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names must match the keys used by AlarmDao.toContentValues and loadAll. The
        // id is assigned by SQLite, which is why the other code never writes it.
        String ALARM_CLOCK = "create table alarm_clock (" +
                "id integer primary key autoincrement," +
                "name text," +
                "enable boolean," +
                "hour integer," +
                "minute integer," +
                "repeat text," +
                "sunday boolean," +
                "monday boolean," +
                "tuesday boolean," +
                "wednesday boolean," +
                "thursday boolean," +
                "friday boolean," +
                "saturday boolean," +
                "ring_position integer," +
                "ring text," +
                "volume integer," +
                "vibrate boolean," +
                "remind integer," +
                "nextTime real)";
        db.execSQL(ALARM_CLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored alarms are lost on any upgrade; the empty table is then recreated through
        // onCreate.
        db.execSQL("drop table if exists alarm_clock");
        onCreate(db);
    }

}
