/*
 * Models a list reply with the same row shape as GetFindClassRes: a data block with a count string
 * and an ArrayList of rows. Each row has s- and t-prefixed id, name and profile image fields,
 * nested image-URL objects, and a list of memo URL entries. The image-URL classes are declared
 * again here, while the memo entries reuse GetFindClassRes.rRequestMemoUrl, so this class depends
 * on that one. No field is assigned in this file, so any getter in a chain can return null.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetJoinSigRes extends BaseProtocolRes {
    data data;

    public GetJoinSigRes.data getData() {
        return data;
    }

    public class data {
        String count;
        /**
         * Null when absent rather than empty; count is a separate string and is never checked
         * against the list's size.
         */
        ArrayList<GetJoinSigRes.list> list;

        public String getCount() {
            return count;
        }

        public ArrayList<GetJoinSigRes.list> getList() {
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
         * Refers to this class's own sUProfileImgUrl, not the one in GetFindClassRes, so image
         * objects from the two replies are different types even though both have large, original
         * and thumb.
         */
        GetJoinSigRes.sUProfileImgUrl sUProfileImgUrl;
        String tIdx;
        String tUId;
        String tUIdx;
        String tUName;
        String tUProfileImg;
        GetJoinSigRes.tUProfileImgUrl tUProfileImgUrl;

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
         * Returns GetFindClassRes.rRequestMemoUrl elements, so any change to that class's fields
         * or to its Serializable marker also changes what these rows carry.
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

        public GetJoinSigRes.sUProfileImgUrl getsUProfileImgUrl() {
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

        public GetJoinSigRes.tUProfileImgUrl gettUProfileImgUrl() {
            return tUProfileImgUrl;
        }

        ArrayList<GetFindClassRes.rRequestMemoUrl> rRequestMemoUrl;
    }



    /**
     * Same fields as GetFindClassRes.sUProfileImgUrl but a separate non-static inner class, so
     * creating one by hand needs an enclosing GetJoinSigRes, as res.new sUProfileImgUrl().
     */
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


}
