/*
 * Holds one page of the notice list. A data wrapper holds list entries of index, title and
 * registration value, plus paging that reports totalPage.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetNotiListRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        ArrayList<list> list;
        paging paging;

        public paging getPaging() {
            return paging;
        }

        public ArrayList<list> getList() {
            return list;
        }
    }

    public class paging {
        /**
         * Kept as a String, so callers must parse it before comparing it with a page number.
         */
        String totalPage;

        public String getTotalPage() {
            return totalPage;
        }
    }

    public class list {
        String bnDtRegist;
        String bnIdx;
        String bnTitle;

        /**
         * This value has the same form as the bnIdx that GetNotiViewReq appends to its path.
         */
        public String getBnIdx() {
            return bnIdx;
        }

        public String getBnTitle() {
            return bnTitle;
        }

        public String getBnDtRegist() {
            return bnDtRegist;
        }
    }
}
