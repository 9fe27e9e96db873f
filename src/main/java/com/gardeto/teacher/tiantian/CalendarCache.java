package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * When the reservations of one month were last fetched. The id is year + "_" + month.
 */
public class CalendarCache extends RealmObject {
    @PrimaryKey
    private String id;
    private int year;
    private int month;
    private long updatedAt;

    public void update(int year, int month, long updatedAt) {
        this.year = year;
        this.month = month;
        this.updatedAt = updatedAt;
    }

    public long getUpdatedAt() { return updatedAt; }
}
