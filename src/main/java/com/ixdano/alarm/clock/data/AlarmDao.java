/*
 * Stores Alarm objects as rows of the alarm_clock table and reads them back. Each of insert,
 * update, delete and loadAll opens its own database through openDatabase, runs one operation and
 * closes it again, so no connection is held between calls. Writes go through toContentValues,
 * which maps fields to column names. loadAll maps the columns back through AlarmBuilder and uses
 * toBoolean to turn stored integers into booleans.
 */
package com.ixdano.alarm.clock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {

    /**
     * Each call builds a new helper for the file "AlarmSubModel.db" at schema version 2, and the
     * caller closes the database it returns. Changing that version makes AlarmDbHelper.onUpgrade
     * drop and recreate the table.
     */
    public static SQLiteDatabase openDatabase(Context context){
        AlarmDbHelper dbHelper = new AlarmDbHelper(context, "AlarmSubModel.db", null, 2);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db;
    }

    /**
     * The id is left out, so an insert gets a new id from the table's autoincrement key and an
     * update never changes a row's id. Every key here has to match a column created in
     * AlarmDbHelper.onCreate.
     */
    public static ContentValues toContentValues(Alarm m) {
        ContentValues values = new ContentValues();
        values.put("name", m.name);
        values.put("enable", m.enable);
        values.put("hour", m.hour);
        values.put("minute", m.minute);
        values.put("repeat", m.repeat);
        values.put("sunday", m.sunday);
        values.put("monday", m.monday);
        values.put("tuesday", m.tuesday);
        values.put("wednesday", m.wednesday);
        values.put("thursday", m.thursday);
        values.put("friday", m.friday);
        values.put("saturday", m.saturday);
        values.put("ring_position", m.ringPosition);
        values.put("ring", m.ring);
        values.put("volume", m.volume);
        values.put("vibrate", m.vibrate);
        values.put("remind", m.remind);
        values.put("nextTime", m.nextTime);
        return values;
    }

    public static void insert(Context context, Alarm m){
        ContentValues values = toContentValues(m);
        SQLiteDatabase db = openDatabase(context);
        // The new row id returned by insert is discarded, so the passed Alarm keeps whatever id it
        // already had; loadAll is the way to get alarms back with their stored ids.
        db.insert("alarm_clock", null, values);
        db.close();
        values.clear();
    }

    public static void update(Context context, Alarm m){
        ContentValues values = toContentValues(m);
        SQLiteDatabase db = openDatabase(context);
        // The row is matched by m.id; when no row has that id, nothing is written and no error is
        // raised.
        db.update("alarm_clock", values, "id=" + m.id, null);
        db.close();
        values.clear();
    }

    public static void delete(Context context, int id){
        SQLiteDatabase db = openDatabase(context);
        // Deleting an id that has no row leaves the table unchanged.
        db.delete("alarm_clock", "id=" + id, null);
        db.close();
    }

    public static List<Alarm> loadAll(Context context){
        List<Alarm> alarms = new ArrayList<>();

        SQLiteDatabase db = openDatabase(context);
        // Rows come newest first, because autoincrement ids only grow. An empty table gives an
        // empty list.
        Cursor cursor = db.query("alarm_clock", null, null, null, null, null, "id desc");
        while(cursor.moveToNext()){
            // Each column is looked up by name for every row. The row id goes to build rather than
            // to a builder setter, because AlarmBuilder has no id field.
            Alarm m = new AlarmBuilder()
                    .withName(cursor.getString(cursor.getColumnIndex("name")))
                    .withEnable(toBoolean(cursor.getInt(cursor.getColumnIndex("enable"))))
                    .withHour(cursor.getInt(cursor.getColumnIndex("hour")))
                    .withMinute(cursor.getInt(cursor.getColumnIndex("minute")))
                    .withRepeat(cursor.getString(cursor.getColumnIndex("repeat")))
                    .withSunday(toBoolean(cursor.getInt(cursor.getColumnIndex("sunday"))))
                    .withMonday(toBoolean(cursor.getInt(cursor.getColumnIndex("monday"))))
                    .withTuesday(toBoolean(cursor.getInt(cursor.getColumnIndex("tuesday"))))
                    .withWednesday(toBoolean(cursor.getInt(cursor.getColumnIndex("wednesday"))))
                    .withThursday(toBoolean(cursor.getInt(cursor.getColumnIndex("thursday"))))
                    .withFriday(toBoolean(cursor.getInt(cursor.getColumnIndex("friday"))))
                    .withSaturday(toBoolean(cursor.getInt(cursor.getColumnIndex("saturday"))))
                    .withRingPosition(cursor.getInt(cursor.getColumnIndex("ring_position")))
                    .withRing(cursor.getString(cursor.getColumnIndex("ring")))
                    .withVolume(cursor.getInt(cursor.getColumnIndex("volume")))
                    .withVibrate(toBoolean(cursor.getInt(cursor.getColumnIndex("vibrate"))))
                    .withRemind(cursor.getInt(cursor.getColumnIndex("remind")))
                    .withNextTime(cursor.getLong(cursor.getColumnIndex("nextTime")))
                    .build(cursor.getInt(cursor.getColumnIndex("id")));
            alarms.add(m);
        }
        cursor.close();
        db.close();

        return alarms;
    }

    /**
     * Only 1 counts as true; 0 or any other integer gives false.
     */
    public static boolean toBoolean(int val) {
        return val==1;
    }
}
