package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * The teacher of a reservation (its "teacher" and "instructor"), and Userdata's instructor.
 */
public class Instructor extends RealmObject {
    private int id;
    private String name;

    public int getId() { return id; }

    public String getName() { return name; }
}
