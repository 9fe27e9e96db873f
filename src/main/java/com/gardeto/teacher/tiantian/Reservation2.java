package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A lesson reservation as the API returns it, kept in Realm. Times are epoch milliseconds; status is
 * "ok" (booked), "done" or "canceled", and "error" when the app marks an abnormal end. Several values
 * are read under more than one name: start and end time, teacher, score, and the two link objects.
 */
public class Reservation2 extends RealmObject {
    @PrimaryKey
    private int id;
    private long start_time_ts;
    private long end_time_ts;
    private int duration;
    private String status;
    private String key;
    private Instructor teacher;
    private Student student;
    private Score score;
    private ProductItem product;
    private Evaluation evaluation;
    private FreeTime schedule;
    private ReservationLink primary_link;
    private ReservationLink secondary_link;

    public int getId() { return id; }

    public long getStartTime() { return start_time_ts; }

    public long getStartTimeMillis() { return start_time_ts; }

    public long getPracticeTime() { return start_time_ts; }

    public long getEndTime() { return end_time_ts; }

    public long getEndTimeMillis() { return end_time_ts; }

    // minutes
    public int getDuration() { return duration; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getKey() { return key; }

    public Instructor getTeacher() { return teacher; }

    public Instructor getInstructor() { return teacher; }

    public Student getStudent() { return student; }

    public Score getScore() { return score; }

    public Score getReservationScore() { return score; }

    public Score getTextbook() { return score; }

    public ProductItem getProduct() { return product; }

    // null until the teacher has evaluated the lesson
    public Evaluation getEvaluation() { return evaluation; }

    public void setSchedule(FreeTime schedule) { this.schedule = schedule; }

    public ReservationLink getPracticeInfo() { return primary_link; }

    public void setPracticeInfo(ReservationLink link) { primary_link = link; }

    public ReservationLink getClassInfo() { return secondary_link; }

    public void setClassInfo(ReservationLink link) { secondary_link = link; }

    public ReservationLink getPrimaryLink() { return primary_link; }

    public void setPrimaryLink(ReservationLink link) { primary_link = link; }

    public ReservationLink getSecondaryLink() { return secondary_link; }

    public void setSecondaryLink(ReservationLink link) { secondary_link = link; }
}
