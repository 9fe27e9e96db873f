/*
 * Models one page of the fee statistic list reply: the response carries an authorization block and
 * a data block, and data pairs an ArrayList of rows with a paging object. Every value, including
 * dates, amounts and page numbers, is a String. Nothing here assigns the fields, so each getter
 * returns null until outside code fills it. Rows come from getData().getList(), and page positions
 * come from getData().getPaging().
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetFeeMonthListRes extends BaseProtocolRes {

    authorization authorization;
    data data;

    public GetFeeMonthListRes.authorization getAuthorization() {
        return authorization;
    }

    public GetFeeMonthListRes.data getData() {
        return data;
    }

    /**
     * Package-private, unlike the other nested classes, so code outside this package cannot name
     * this type or call its getters on the object that getAuthorization() returns.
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
         * Null when the reply has no list rather than an empty ArrayList, so check it before
         * iterating.
         */
        ArrayList<list> list;
        GetFeeMonthListRes.paging paging;

        public ArrayList<GetFeeMonthListRes.list> getList() {
            return list;
        }

        public GetFeeMonthListRes.paging getPaging() {
            return paging;
        }
    }
    /**
     * ctCount, ctCountPay, ctCountUnpay and ctAmount are strings, so arithmetic on them needs
     * parsing first, and no code here ties ctCount to the sum of the other two counts.
     */
    public class list {
        String bcCode;
        String biIdx;
        String cmDate;

        String ctAccount;
        String ctAmount;
        String ctBankName;
        String ctBranch;
        String ctCount;
        String ctCountPay;
        String ctCountUnpay;
        String ctDtPay;
        String ctDtRegist;
        String ctIdx;
        String ctOwner;
        String ctStatus;
        String uIdx;

        public String getBcCode() {
            return bcCode;
        }

        public String getBiIdx() {
            return biIdx;
        }

        public String getCmDate() {
            return cmDate;
        }

        public String getCtAccount() {
            return ctAccount;
        }

        public String getCtAmount() {
            return ctAmount;
        }

        public String getCtBankName() {
            return ctBankName;
        }

        public String getCtBranch() {
            return ctBranch;
        }

        public String getCtCount() {
            return ctCount;
        }

        public String getCtCountPay() {
            return ctCountPay;
        }

        public String getCtCountUnpay() {
            return ctCountUnpay;
        }

        public String getCtDtPay() {
            return ctDtPay;
        }

        public String getCtDtRegist() {
            return ctDtRegist;
        }

        public String getCtIdx() {
            return ctIdx;
        }

        public String getCtOwner() {
            return ctOwner;
        }

        public String getCtStatus() {
            return ctStatus;
        }

        /**
         * The getter keeps the field's lowercase u after get, as getuIdx rather than getUIdx, so
         * callers must use that exact spelling.
         */
        public String getuIdx() {
            return uIdx;
        }
    }

    /**
     * Page bookkeeping, all as strings; comparing page with totalPage needs both parsed first,
     * because "2" against "5" compares correctly either way, but String.compareTo orders "10"
     * before "9".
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
