package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A time the teacher has opened for lessons, kept in Realm. Times are epoch milliseconds.
 */
public class FreeTime extends RealmObject {
    @PrimaryKey
    private int id;
    private long start_time_ts;
    private long end_time_ts;

    public int getId() { return id; }

    public long getStartTime() { return start_time_ts; }

    public long getEndTime() { return end_time_ts; }
}
