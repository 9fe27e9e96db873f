/*
 * Models a list reply whose data block gives a count string and an ArrayList of rows. Each row has
 * two parallel groups of fields, one prefixed s and one prefixed t, each with id, name and profile
 * image strings and its own nested image-URL object of large, original and thumb strings, plus a
 * list of memo URL entries. Nothing in the file assigns fields, so any link of a chain such as
 * getData().getList().get(0).getsUProfileImgUrl().getThumb() may be null and needs checking.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFindClassRes extends BaseProtocolRes {
    data data;

    public GetFindClassRes.data getData() {
        return data;
    }

    public class data {
        String count;
        /**
         * count is a separate string, and nothing here checks it against list.size(), so a caller
         * must not assume that they match.
         */
        ArrayList<list> list;

        public String getCount() {
            return count;
        }

        public ArrayList<GetFindClassRes.list> getList() {
            return list;
        }
    }

    public class list {
        String amCode;
        String ccCode;
        String rDuration;
        String rIdx;
        String rRequestMemo;
        String rTimeEnd;
        String rTimeStart;
        String sIdx;
        String sUId;
        String sUIdx;
        String sUName;
        String sUProfileImg;
        /**
         * Typed with this class's own sUProfileImgUrl, which has the same three fields as
         * tUProfileImgUrl but is a distinct type, so a value of one cannot be assigned to the
         * other.
         */
        GetFindClassRes.sUProfileImgUrl sUProfileImgUrl;
        String tIdx;
        String tUId;
        String tUIdx;
        String tUName;
        String tUProfileImg;
        GetFindClassRes.tUProfileImgUrl tUProfileImgUrl;

        String rsStatus;

        String sbmIdx;
        String sbmTitle;
        String smCode;
        String userSig;

        public String getAmCode() {
            return amCode;
        }

        public String getCcCode() {
            return ccCode;
        }

        public String getRsStatus() {
            return rsStatus;
        }

        public String getSbmIdx() {
            return sbmIdx;
        }

        public String getSbmTitle() {
            return sbmTitle;
        }

        public String getSmCode() {
            return smCode;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getrDuration() {
            return rDuration;
        }

        public String getrIdx() {
            return rIdx;
        }

        public String getrRequestMemo() {
            return rRequestMemo;
        }

        /**
         * Returns the rRequestMemoUrl field declared at the end of the class; field order has no
         * effect on Java name resolution, so the getter works wherever the field sits.
         */
        public ArrayList<GetFindClassRes.rRequestMemoUrl> getrRequestMemoUrl() {
            return rRequestMemoUrl;
        }

        public String getrTimeEnd() {
            return rTimeEnd;
        }

        public String getrTimeStart() {
            return rTimeStart;
        }

        public String getsIdx() {
            return sIdx;
        }

        public String getsUId() {
            return sUId;
        }

        public String getsUIdx() {
            return sUIdx;
        }

        public String getsUName() {
            return sUName;
        }

        public String getsUProfileImg() {
            return sUProfileImg;
        }

        public GetFindClassRes.sUProfileImgUrl getsUProfileImgUrl() {
            return sUProfileImgUrl;
        }

        public String gettIdx() {
            return tIdx;
        }

        public String gettUId() {
            return tUId;
        }

        public String gettUIdx() {
            return tUIdx;
        }

        public String gettUName() {
            return tUName;
        }

        public String gettUProfileImg() {
            return tUProfileImg;
        }

        public GetFindClassRes.tUProfileImgUrl gettUProfileImgUrl() {
            return tUProfileImgUrl;
        }

        ArrayList<GetFindClassRes.rRequestMemoUrl> rRequestMemoUrl;
    }



    public class sUProfileImgUrl {
        String large;
        String original;
        String thumb;

        public String getLarge() {
            return large;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public class tUProfileImgUrl {
        String large;
        String original;
        String thumb;

        public String getLarge() {
            return large;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * Implements Serializable, unlike the other nested classes, and is also the element type
     * reused by GetJoinSigRes rows; its getters keep the underscores of the fields, as
     * getScmu_url.
     */
    public class rRequestMemoUrl implements Serializable {
        String scmu_level;
        String scmu_url;

        public String getScmu_level() {
            return scmu_level;
        }

        public String getScmu_url() {
            return scmu_url;
        }
    }


}
