package com.dorvovan.tiantian.ui.home.banner;

/**
 * Image URLs of a banner or notice (the bnFileNameUrl object): the full-size original and the
 * banner-sized copy.
 */
public class BnFileNameUrl {
    private String original;
    private String banner;

    public String getOriginal() {
        return original;
    }

    public String getBanner() {
        return banner;
    }
}
