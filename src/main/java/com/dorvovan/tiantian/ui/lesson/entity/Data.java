/*
 * Models one review record read from JSON with Gson. Each field is tied to a fixed key through
 * SerializedName, and nested tag entries become Tag objects. Values arrive only through
 * deserialization or the setters, and neither path checks them. The getters hand back the stored
 * values and references unchanged.
 */
package com.dorvovan.tiantian.ui.lesson.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson builds instances through the implicit no-argument constructor. A key missing from the JSON
 * therefore leaves an int at 0 and a String, Date or List at null, so 0 cannot be told apart from
 * a missing value.
 */
public class Data {
    /**
     * Each SerializedName string repeats its field's name exactly. Renaming a field leaves its string
     * unchanged, so the two can drift apart silently.
     */
    @SerializedName("rIdx")
    private int rIdx;
    /**
     * An explicit SerializedName key takes precedence over any field naming policy set on the Gson
     * instance, so these keys stay fixed whatever that policy is.
     */
    @SerializedName("rvComment")
    private String rvComment;
    @SerializedName("rvDist")
    private String rvDist;
    /**
     * Gson turns this key's value into a java.util.Date. The Gson instance doing the parsing
     * decides which text formats are accepted, not this class.
     */
    @SerializedName("rvDtRegist")
    private Date rvDtRegist;
    @SerializedName("rvIdx")
    private int rvIdx;
    @SerializedName("rvRate")
    private int rvRate;
    /**
     * rvRate and rvRate0 through rvRate9 are eleven independent ints. Nothing here derives one
     * from the others, so setting one leaves the rest unchanged.
     */
    @SerializedName("rvRate0")
    private int rvRate0;
    @SerializedName("rvRate1")
    private int rvRate1;
    @SerializedName("rvRate2")
    private int rvRate2;
    @SerializedName("rvRate3")
    private int rvRate3;
    @SerializedName("rvRate4")
    private int rvRate4;
    @SerializedName("rvRate5")
    private int rvRate5;
    @SerializedName("rvRate6")
    private int rvRate6;
    @SerializedName("rvRate7")
    private int rvRate7;
    @SerializedName("rvRate8")
    private int rvRate8;
    @SerializedName("rvRate9")
    private int rvRate9;
    @SerializedName("rvReviewerUIdx")
    private int rvReviewerUIdx;
    /**
     * Gson reads the List<Tag> generic type from this field and builds one Tag per element of the
     * JSON array, in array order.
     */
    @SerializedName("tag")
    private List<Tag> tag;
    @SerializedName("uIdx")
    private int uIdx;

    public int getRIdx() {
        return this.rIdx;
    }

    public String getRvComment() {
        return this.rvComment;
    }

    public String getRvDist() {
        return this.rvDist;
    }

    public Date getRvDtRegist() {
        return this.rvDtRegist;
    }

    public int getRvIdx() {
        return this.rvIdx;
    }

    public int getRvRate() {
        return this.rvRate;
    }

    public int getRvRate0() {
        return this.rvRate0;
    }

    public int getRvRate1() {
        return this.rvRate1;
    }

    public int getRvRate2() {
        return this.rvRate2;
    }

    public int getRvRate3() {
        return this.rvRate3;
    }

    public int getRvRate4() {
        return this.rvRate4;
    }

    public int getRvRate5() {
        return this.rvRate5;
    }

    public int getRvRate6() {
        return this.rvRate6;
    }

    public int getRvRate7() {
        return this.rvRate7;
    }

    public int getRvRate8() {
        return this.rvRate8;
    }

    public int getRvRate9() {
        return this.rvRate9;
    }

    public int getRvReviewerUIdx() {
        return this.rvReviewerUIdx;
    }

    public List<Tag> getTag() {
        return this.tag;
    }

    public int getUIdx() {
        return this.uIdx;
    }

    public void setRIdx(int rIdx) {
        this.rIdx = rIdx;
    }

    public void setRvComment(String rvComment) {
        this.rvComment = rvComment;
    }

    public void setRvDist(String rvDist) {
        this.rvDist = rvDist;
    }

    public void setRvDtRegist(Date rvDtRegist) {
        this.rvDtRegist = rvDtRegist;
    }

    public void setRvIdx(int rvIdx) {
        this.rvIdx = rvIdx;
    }

    public void setRvRate(int rvRate) {
        this.rvRate = rvRate;
    }

    public void setRvRate0(int rvRate0) {
        this.rvRate0 = rvRate0;
    }

    public void setRvRate1(int rvRate1) {
        this.rvRate1 = rvRate1;
    }

    public void setRvRate2(int rvRate2) {
        this.rvRate2 = rvRate2;
    }

    public void setRvRate3(int rvRate3) {
        this.rvRate3 = rvRate3;
    }

    public void setRvRate4(int rvRate4) {
        this.rvRate4 = rvRate4;
    }

    public void setRvRate5(int rvRate5) {
        this.rvRate5 = rvRate5;
    }

    public void setRvRate6(int rvRate6) {
        this.rvRate6 = rvRate6;
    }

    public void setRvRate7(int rvRate7) {
        this.rvRate7 = rvRate7;
    }

    public void setRvRate8(int rvRate8) {
        this.rvRate8 = rvRate8;
    }

    public void setRvRate9(int rvRate9) {
        this.rvRate9 = rvRate9;
    }

    public void setRvReviewerUIdx(int rvReviewerUIdx) {
        this.rvReviewerUIdx = rvReviewerUIdx;
    }

    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }

    public void setUIdx(int uIdx) {
        this.uIdx = uIdx;
    }
}
