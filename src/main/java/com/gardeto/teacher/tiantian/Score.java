package com.gardeto.teacher.tiantian;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The score (textbook) of a reservation with the addresses of its page images. The page count and
 * the images are read under two names each.
 */
public class Score extends RealmObject implements Serializable {
    private int id;
    private String name;
    private String textbook_name;
    private int url_count;
    private RealmList<ImageUrl> urls;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getTextbookName() { return textbook_name; }

    public int getUrlCount() { return url_count; }

    public int getImageCount() { return url_count; }

    public RealmList<ImageUrl> getUrls() { return urls; }

    public RealmList<ImageUrl> getImageUrls() { return urls; }
}
