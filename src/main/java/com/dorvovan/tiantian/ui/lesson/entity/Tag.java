/*
 * Models one tag entry that Gson fills from JSON, used as the element type of Data's tag list. It
 * carries code ints, three name strings, a Date and review-link ints, all with plain accessors and
 * no validation. Ints that are never set read 0, and objects read null.
 */
package com.dorvovan.tiantian.ui.lesson.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Fields here use camel case with SerializedName strings equal to each name. FlowLayoutData's cd_ fields use
 * snake case and carry none.
 */
public class Tag {
    @SerializedName("cdCode")
    private int cdCode;
    @SerializedName("cdDist")
    private int cdDist;
    /**
     * As with Data's date field, the Gson instance doing the parsing decides which text formats
     * this Date accepts.
     */
    @SerializedName("cdDtRegist")
    private Date cdDtRegist;
    @SerializedName("cdLevel")
    private int cdLevel;
    /**
     * cdNameEn, cdNameKo and cdNameZhCn are separate keys with no fallback between them, so any
     * one may be null while the others are set.
     */
    @SerializedName("cdNameEn")
    private String cdNameEn;
    @SerializedName("cdNameKo")
    private String cdNameKo;
    @SerializedName("cdNameZhCn")
    private String cdNameZhCn;
    @SerializedName("cdOption1")
    private String cdOption1;
    @SerializedName("cdUse")
    private String cdUse;
    /**
     * rvIdx repeats a key that also appears on Data. When a Tag sits in a Data's tag list, nothing
     * here checks that the two values match.
     */
    @SerializedName("rvIdx")
    private int rvIdx;
    /**
     * rvtCode, rvtIdx and rvtType are plain ints with no range check, so any value from the JSON
     * or a setter is kept, including negatives.
     */
    @SerializedName("rvtCode")
    private int rvtCode;
    @SerializedName("rvtIdx")
    private int rvtIdx;
    @SerializedName("rvtType")
    private int rvtType;

    public int getCdCode() {
        return this.cdCode;
    }

    public int getCdDist() {
        return this.cdDist;
    }

    public Date getCdDtRegist() {
        return this.cdDtRegist;
    }

    public int getCdLevel() {
        return this.cdLevel;
    }

    public String getCdNameEn() {
        return this.cdNameEn;
    }

    public String getCdNameKo() {
        return this.cdNameKo;
    }

    public String getCdNameZhCn() {
        return this.cdNameZhCn;
    }

    public String getCdOption1() {
        return this.cdOption1;
    }

    public String getCdUse() {
        return this.cdUse;
    }

    public int getRvIdx() {
        return this.rvIdx;
    }

    public int getRvtCode() {
        return this.rvtCode;
    }

    public int getRvtIdx() {
        return this.rvtIdx;
    }

    public int getRvtType() {
        return this.rvtType;
    }

    public void setCdCode(int cdCode) {
        this.cdCode = cdCode;
    }

    public void setCdDist(int cdDist) {
        this.cdDist = cdDist;
    }

    public void setCdDtRegist(Date cdDtRegist) {
        this.cdDtRegist = cdDtRegist;
    }

    public void setCdLevel(int cdLevel) {
        this.cdLevel = cdLevel;
    }

    public void setCdNameEn(String cdNameEn) {
        this.cdNameEn = cdNameEn;
    }

    public void setCdNameKo(String cdNameKo) {
        this.cdNameKo = cdNameKo;
    }

    public void setCdNameZhCn(String cdNameZhCn) {
        this.cdNameZhCn = cdNameZhCn;
    }

    public void setCdOption1(String cdOption1) {
        this.cdOption1 = cdOption1;
    }

    public void setCdUse(String cdUse) {
        this.cdUse = cdUse;
    }

    public void setRvIdx(int rvIdx) {
        this.rvIdx = rvIdx;
    }

    public void setRvtCode(int rvtCode) {
        this.rvtCode = rvtCode;
    }

    public void setRvtIdx(int rvtIdx) {
        this.rvtIdx = rvtIdx;
    }

    public void setRvtType(int rvtType) {
        this.rvtType = rvtType;
    }
}
