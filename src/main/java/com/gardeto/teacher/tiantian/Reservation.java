package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * The reservation a settlement entry belongs to, and the entries of Teacher2's reservation list.
 * Only the start time and the status are kept. A month without entries gets an unsaved one with
 * status "empty".
 */
public class Reservation extends RealmObject {
    private long start_time_ts;
    private String status;

    public long getStartTime() { return start_time_ts; }

    public long getStartTimeTs() { return start_time_ts; }

    public void setStartTime(long startTime) { start_time_ts = startTime; }

    public void setStatus(String status) { this.status = status; }
}
