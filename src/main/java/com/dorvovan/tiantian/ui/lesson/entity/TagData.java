/*
 * Wraps a list of ReviewTag groups behind a plain getter and setter; it stays null until set.
 */
package com.dorvovan.tiantian.ui.lesson.entity;

import java.util.List;

public class TagData {
    private List<ReviewTag> reviewTag;

    public List<ReviewTag> getReviewTag() {
        return this.reviewTag;
    }

    public void setReviewTag(List<ReviewTag> reviewTag) {
        this.reviewTag = reviewTag;
    }
}
