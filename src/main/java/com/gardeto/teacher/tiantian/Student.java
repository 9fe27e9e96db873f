package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * The student of a reservation, and the student part of a student's Userdata. practice_count is the
 * number of the student's finished reservations.
 */
public class Student extends RealmObject {
    private int id;
    private String name;
    private String username;
    private String number;
    private int practice_count;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getUsername() { return username; }

    public String getUserName() { return username; }

    public String getNumber() { return number; }

    public int getPracticeCount() { return practice_count; }
}
