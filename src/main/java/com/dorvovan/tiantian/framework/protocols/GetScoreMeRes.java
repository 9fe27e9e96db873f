/*
 * Holds one page of score entries and paging totals. Each entry has sbmIdx, title, registration
 * value, page count and rIdx. Its sbmIdx has the same form as the value that GetMyScoreRemoveReq
 * and GetScorePreviewReq append to their paths.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetScoreMeRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        ArrayList<list> list;
        paging paging;

        public ArrayList<list> getList() {
            return list;
        }

        public paging getPaging() {
            return paging;
        }
    }

    public class list {
        String sbmIdx;
        String sbmTitle;
        String sbmDtRegist;
        String sbmCountPage;
        String rIdx;

        public String getSbmIdx() {
            return sbmIdx;
        }

        public String getSbmTitle() {
            return sbmTitle;
        }

        public String getSbmDtRegist() {
            return sbmDtRegist;
        }

        public String getSbmCountPage() {
            return sbmCountPage;
        }

        /**
         * The getter is spelled getRidx, not getRIdx, so callers must use this exact name.
         */
        public String getRidx() {
            return rIdx;
        }
    }

    /**
     * totalPage and totalRecords are strings; with totalRecords "25", a caller parses it to 25
     * before use.
     */
    public class paging {
        String totalPage;
        String totalRecords;

        public String getTotalPage() {
            return totalPage;
        }

        public String getTotalRecords() {
            return totalRecords;
        }
    }
}
