/*
 * Holds one review: five rating values rvRate0 through rvRate4, a comment, and a list of tags
 * whose only field is cdNameZhCn.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetReviewRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        /**
         * The five ratings are separate string fields, not an array, so code that totals them
         * reads each getter and parses it; "4" and "5" become 4 and 5.
         */
        String rvRate0;
        String rvRate1;
        String rvRate2;
        String rvRate3;
        String rvRate4;
        String rvComment;
        ArrayList<tag> tag;

        public String getRvRate0() {
            return rvRate0;
        }

        public String getRvRate1() {
            return rvRate1;
        }

        public String getRvRate2() {
            return rvRate2;
        }

        public String getRvRate3() {
            return rvRate3;
        }

        public String getRvRate4() {
            return rvRate4;
        }

        public String getRvComment() {
            return rvComment;
        }

        public ArrayList<tag> getTag() {
            return tag;
        }
    }

    public class tag {
        String cdNameZhCn;

        public String getCdNameZhCn() {
            return cdNameZhCn;
        }
    }
}
