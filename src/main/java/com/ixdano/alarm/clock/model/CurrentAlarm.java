/*
 * Keeps one process-wide Alarm, created under a class lock from the first id and builder that are
 * passed in; setId lets callers point it at another id afterwards.
 */
package com.ixdano.alarm.clock.model;

public class CurrentAlarm extends Alarm {

    private CurrentAlarm(int id, AlarmBuilder builder) {
        super(id, builder);
    }

    private static CurrentAlarm instance;

    // Created once; later calls return the first instance unchanged.
    public static CurrentAlarm getInstance(int id, AlarmBuilder builder) {
        if (instance == null) {
            synchronized (CurrentAlarm.class) {
                if(instance == null) {
                    instance = new CurrentAlarm(id, builder);
                }
            }
        }
        return instance;
    }

    public void setId(int id) {
        this.id = id;
    }
}
