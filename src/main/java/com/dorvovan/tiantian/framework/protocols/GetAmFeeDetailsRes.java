/*
 * Reply shape for GetAmFeeDetailsReq: a data block holding a page of list entries plus a paging
 * block. All values are Strings, including amounts and counts, and nothing here validates or
 * converts them. Fields are filled by name during deserialization and have no setters.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.List;

public class GetAmFeeDetailsRes extends BaseProtocolRes {
    data data;

    public GetAmFeeDetailsRes.data getData() {
        return data;
    }

    /**
     * Either member is null if the response omits it, so check both before iterating or paging.
     */
    public class data {
        List<list> list;
        paging paging;

        /**
         * The qualified name GetAmFeeDetailsRes.list refers to the entry class below, not to the
         * field of the same name.
         */
        public List<GetAmFeeDetailsRes.list> getList() {
            return list;
        }

        public paging getPaging() {
            return paging;
        }
    }

    /**
     * One settlement entry. astdPayAmount and astdClassEa are strings that callers must parse
     * before doing any arithmetic.
     */
    public class list {
        String amCode;
        String astdClassComplete;
        String astdClassEa;
        String astdDtRegist;
        String astdIdx;
        String astdPayAmount;
        String astdRDateMonth;
        String tIdx;

        public String getAmCode() {
            return amCode;
        }

        public String getAstdClassComplete() {
            return astdClassComplete;
        }

        public String getAstdClassEa() {
            return astdClassEa;
        }

        public String getAstdDtRegist() {
            return astdDtRegist;
        }

        public String getAstdIdx() {
            return astdIdx;
        }

        public String getAstdPayAmount() {
            return astdPayAmount;
        }

        public String getAstdRDateMonth() {
            return astdRDateMonth;
        }

        public String gettIdx() {
            return tIdx;
        }
    }

    /**
     * Paging metadata returned alongside the list. To tell whether another page exists, compare
     * page with totalPage after parsing both, then pass the next number to GetAmFeeDetailsReq.
     */
    public class paging {
        String count;
        String lineSize;
        String nextJumpPage;
        String page ;
        String pageBegin ;
        String pageEnd ;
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
