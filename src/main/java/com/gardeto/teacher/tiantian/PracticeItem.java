package com.gardeto.teacher.tiantian;

/**
 * One settings entry: value is the text, json the JSON text of the entry.
 */
public class PracticeItem {
    private String value;
    private String json;

    public String getValue() { return value; }

    public String getJson() { return json; }
}
