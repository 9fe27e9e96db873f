package com.dorvovan.tiantian.ui.home.banner;

import com.b.a.a.c_2;

import java.util.List;

public class BannerData {

    @c_2(a = "list")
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
