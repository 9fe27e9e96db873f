/*
 * Carries one banner's fields and lets Android pass the banner between screens as a Parcelable.
 * writeToParcel writes bnIdx and then nine strings. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order. bnFileNameUrl and the live-session fields are not
 * written, so a banner rebuilt from a parcel has them null. The live fields have getters but no
 * setters here.
 */
package com.dorvovan.tiantian.ui.home.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerList implements Parcelable {
    private int bnIdx;
    private String bnType;
    private String bnDist;
    private String bnPopup;
    private String bnPopupDtExpire;
    private String bnTitle;
    private String bnContent;
    private String bnDtPost;
    private String bnFileName;
    private String bnDtRegist;
    /**
     * Holds the image URLs that BannerView loads and passes on; it is not carried through a
     * Parcel.
     */
    private BnFileNameUrl bnFileNameUrl;
    // live
    private String bnLiveType;
    private String bnLiveStartdate;
    private String bnLiveEnddate;
    private String bnLiveStatus;
    private String bnSpeakerId;
    private String bnUsersig;
    private String bnEnterPassword;

    /**
     * Reads fields in exactly the order writeToParcel writes them; the values carry no names, so
     * adding or reordering a field on one side only shifts every later value into the wrong field.
     */
    public BannerList(Parcel in) {
        this.bnIdx = in.readInt();
        this.bnType = in.readString();
        this.bnDist = in.readString();
        this.bnPopup = in.readString();
        this.bnPopupDtExpire = in.readString();
        this.bnTitle = in.readString();
        this.bnContent = in.readString();
        this.bnDtPost = in.readString();
        this.bnFileName = in.readString();
        this.bnDtRegist = in.readString();

    }

    /**
     * Android finds this static field by the name CREATOR when unparceling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<BannerList> CREATOR = new Parcelable.Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel in) {
            return new BannerList(in);
        }

        @Override
        public BannerList[] newArray(int size) {
            // Makes an array of nulls of the requested size for the framework to fill.
            return new BannerList[size];
        }
    };

    public String getBnContent() {
        return bnContent;
    }

    public String getBnDist() {
        return bnDist;
    }

    public String getBnEnterPassword() {
        return bnEnterPassword;
    }

    public String getBnDtPost() {
        return bnDtPost;
    }

    public String getBnDtRegist() {
        return bnDtRegist;
    }

    public String getBnFileName() {
        return bnFileName;
    }

    public BnFileNameUrl getBnFileNameUrl() {
        return bnFileNameUrl;
    }

    public int getBnIdx() {
        return bnIdx;
    }

    public String getBnLiveEnddate() {
        return bnLiveEnddate;
    }

    public String getBnLiveStartdate() {
        return bnLiveStartdate;
    }

    public String getBnLiveStatus() {
        return bnLiveStatus;
    }

    public String getBnLiveType() {
        return bnLiveType;
    }

    public String getBnPopup() {
        return bnPopup;
    }

    public String getBnPopupDtExpire() {
        return bnPopupDtExpire;
    }

    public String getBnSpeakerId() {
        return bnSpeakerId;
    }

    public String getBnTitle() {
        return bnTitle;
    }

    public String getBnType() {
        return bnType;
    }

    public String getBnUsersig() {
        return bnUsersig;
    }

    public void setBnContent(String bnContent) {
        this.bnContent = bnContent;
    }

    public void setBnDist(String bnDist) {
        this.bnDist = bnDist;
    }

    public void setBnDtPost(String bnDtPost) {
        this.bnDtPost = bnDtPost;
    }

    public void setBnDtRegist(String bnDtRegist) {
        this.bnDtRegist = bnDtRegist;
    }

    public void setBnFileName(String bnFileName) {
        this.bnFileName = bnFileName;
    }

    public void setBnFileNameUrl(BnFileNameUrl bnFileNameUrl) {
        this.bnFileNameUrl = bnFileNameUrl;
    }

    public void setBnIdx(int bnIdx) {
        this.bnIdx = bnIdx;
    }

    public void setBnPopup(String bnPopup) {
        this.bnPopup = bnPopup;
    }

    public void setBnPopupDtExpire(String bnPopupDtExpire) {
        this.bnPopupDtExpire = bnPopupDtExpire;
    }

    public void setBnTitle(String bnTitle) {
        this.bnTitle = bnTitle;
    }

    public void setBnType(String bnType) {
        this.bnType = bnType;
    }

    /**
     * Zero because nothing written contains a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; the same ten values are written whatever the context.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The int goes first to match readInt at the start of the constructor; a null string field
        // is written and read back as null.
        out.writeInt(bnIdx);
        out.writeString(bnType);
        out.writeString(bnDist);
        out.writeString(bnPopup);
        out.writeString(bnPopupDtExpire);
        out.writeString(bnTitle);
        out.writeString(bnContent);
        out.writeString(bnDtPost);
        out.writeString(bnFileName);
        out.writeString(bnDtRegist);
    }
}
