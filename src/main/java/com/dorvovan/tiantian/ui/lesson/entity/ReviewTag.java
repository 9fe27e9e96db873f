/*
 * Groups a list of FlowLayoutData entries under two name strings, with plain accessors and no
 * validation. Fields that are never set stay null.
 */
package com.dorvovan.tiantian.ui.lesson.entity;

import java.util.List;

public class ReviewTag {
    /**
     * The getter and setter share this list reference without copying it.
     */
    private List<FlowLayoutData> data;
    private String name;
    private String name_zh_cn;

    public List<FlowLayoutData> getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public String getName_zh_cn() {
        return this.name_zh_cn;
    }

    public void setData(List<FlowLayoutData> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_zh_cn(String name_zh_cn) {
        this.name_zh_cn = name_zh_cn;
    }
}
