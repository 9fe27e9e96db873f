package com.gardeto.teacher.tiantian;

/**
 * A notice. type "popup" marks the one shown at start-up; date is epoch milliseconds.
 */
public class Notice {
    private String title;
    private String content;
    private String type;
    private String image;
    private long date;

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getType() { return type; }

    public String getImage() { return image; }

    public String getImageUrl() { return image; }

    public long getDate() { return date; }
}
