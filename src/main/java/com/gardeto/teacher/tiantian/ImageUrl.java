package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * An image address: a profile image (with its thumbnail) or a score page.
 */
public class ImageUrl extends RealmObject implements Serializable {
    private String url;
    private String thumbnail_url;

    public ImageUrl() {
    }

    public String getUrl() { return url; }

    public String getThumbnailUrl() { return thumbnail_url; }
}
