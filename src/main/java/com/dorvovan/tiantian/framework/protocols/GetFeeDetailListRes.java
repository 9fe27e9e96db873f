/*
 * Reply to GetFeeDetailListReq: an authorization block and a data block holding a page of rows
 * plus paging. Each row describes one entry with the student's id, name and profile image, a
 * status, fee strings and start and end time strings. All values stay Strings, and the fields are
 * filled by name during deserialization.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetFeeDetailListRes extends BaseProtocolRes {
    authorization authorization;
    data data;

    public GetFeeDetailListRes.authorization getAuthorization() {
        return authorization;
    }

    public GetFeeDetailListRes.data getData() {
        return data;
    }

    /**
     * This class has no public modifier, so code outside the package can call getAuthorization but
     * cannot name the type it returns.
     */
    class authorization {
        String expired;
        String loginType;
        public String getExpired() {
            return expired;
        }

        public String getLoginType() {
            return loginType;
        }
    }

    public class data {
        /**
         * Either member is null when the response omits it.
         */
        paging paging;
        ArrayList<list> list;

        public paging getPaging() {
            return paging;
        }

        public ArrayList<GetFeeDetailListRes.list> getList() {return list;}
    }

    /**
     * One fee row. Fields whose names start with s describe the student, and those starting with r
     * describe the entry itself. The fields declared after the getters are ordinary members; their
     * position does not matter.
     */
    public class list {
        String sUId;
        String sUIdx;
        String sUName;
        String sUsProfileImg;
        /**
         * A nested object with three image sizes, not a plain URL string.
         */
        sUsProfileImgUrl sUsProfileImgUrl;
        String rsStatus;

        public String getRsStatus() { return rsStatus; }

        public String getrDuration() {
            return rDuration;
        }

        public String getrFee() {
            return rFee;
        }

        /**
         * rFee and rFeeConfirm are separate strings; this class does not reconcile them.
         */
        public String getrFeeConfirm() {
            return rFeeConfirm;
        }

        public String getrIdx() {
            return rIdx;
        }

        public String getrTimeEnd() {
            return rTimeEnd;
        }

        public String getrTimeStart() {
            return rTimeStart;
        }

        String rDuration;
        String rFee;
        String rFeeConfirm;
        String rIdx;
        String rTimeEnd;
        String rTimeStart;

        public String getsUId() {
            return sUId;
        }

        public String getsUIdx() {
            return sUIdx;
        }

        public String getsUName() {
            return sUName;
        }

        public String getsUsProfileImg() {
            return sUsProfileImg;
        }

        public GetFeeDetailListRes.sUsProfileImgUrl getsUsProfileImgUrl() {
            return sUsProfileImgUrl;
        }
    }

    /**
     * Image URLs at three sizes for the student's profile picture; any of them may be null.
     */
    public class sUsProfileImgUrl {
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
     * Same field set as GetAmFeeDetailsRes.paging, but a distinct type, so instances of the two
     * cannot be used in place of each other.
     */
    public class paging {
        String count;
        String lineSize;
        String nextJumpPage;
        String page;
        String pageBegin;
        String pageEnd;
        String pagingSize;
        String preJumpPage;
        String topIndex;
        String totalPage;
        String totalRecords;

        public String getCount() {
            return count;
        }

        public String getLineSize() {
            return lineSize;
        }

        public String getNextJumpPage() {
            return nextJumpPage;
        }

        public String getPage() {
            return page;
        }

        public String getPageBegin() {
            return pageBegin;
        }

        public String getPageEnd() {
            return pageEnd;
        }

        public String getPagingSize() {
            return pagingSize;
        }

        public String getPreJumpPage() {
            return preJumpPage;
        }

        public String getTopIndex() {
            return topIndex;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public String getTotalRecords() {
            return totalRecords;
        }
    }
}
