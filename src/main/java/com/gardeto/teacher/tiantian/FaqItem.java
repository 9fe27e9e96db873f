package com.gardeto.teacher.tiantian;

/**
 * A FAQ entry; image_url is "" when it has no image.
 */
public class FaqItem {
    private String title;
    private String content;
    private String image_url;

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getImageUrl() { return image_url; }
}
