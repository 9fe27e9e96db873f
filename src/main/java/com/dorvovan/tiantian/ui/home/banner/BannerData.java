/*
 * Holds one response of banners for Gson to fill by field: the banner entries in list and the
 * paging figures that go with them. The setters and no-argument constructor also allow building
 * one by hand.
 */
package com.dorvovan.tiantian.ui.home.banner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerData {

    @SerializedName("list")
    private List<BannerList> list;
    private BannerPaging paging;


    public List<BannerList> getList() {
        return list;
    }


    public BannerPaging getPaging() {
        return paging;
    }

    public void setList(List<BannerList> list) {
        this.list = list;
    }

    public void setPaging(BannerPaging paging) {
        this.paging = paging;
    }

    public BannerData() {
    }


}
