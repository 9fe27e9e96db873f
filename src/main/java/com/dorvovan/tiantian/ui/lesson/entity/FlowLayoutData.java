package com.dorvovan.tiantian.ui.lesson.entity;

/**
 * Fields use snake case and carry no SerializedName strings. The ints start at 0 and the name at null.
 */
public class FlowLayoutData {
    private int cd_code;
    private int cd_dist;
    private String cd_name_zh_cn;

    public int getCd_code() {
        return this.cd_code;
    }

    public int getCd_dist() {
        return this.cd_dist;
    }

    public String getCd_name_zh_cn() {
        return this.cd_name_zh_cn;
    }

    public void setCd_code(int cd_code) {
        this.cd_code = cd_code;
    }

    public void setCd_dist(int cd_dist) {
        this.cd_dist = cd_dist;
    }

    public void setCd_name_zh_cn(String cd_name_zh_cn) {
        this.cd_name_zh_cn = cd_name_zh_cn;
    }
}
