package com.dorvovan.tiantian.ui.lesson.entity;

/**
 * Reply of the quick-evaluation tag list: success flag and the tag groups in data.
 */
public class FlowLayoutInfos {
    private boolean success;
    private TagData data;

    public boolean getSuccess() {
        return this.success;
    }

    public TagData getData() {
        return this.data;
    }
}
