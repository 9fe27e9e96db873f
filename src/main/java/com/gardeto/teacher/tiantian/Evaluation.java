package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;

/**
 * A teacher's evaluation of a lesson. scores holds the five ratings in the order beat, emotion,
 * tone, sound continuity, attitude; selected_items is a JSON array as text.
 */
public class Evaluation extends RealmObject implements Serializable {
    @Ignore
    private float[] scores;
    private String selected_items;
    private String comment;

    public float[] getScores() { return scores; }

    public String getSelectedItems() { return selected_items; }

    public String getComment() { return comment; }
}
