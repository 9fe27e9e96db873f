/*
 * Answer with the bnDtRegist, bnTitle and bnContent strings of one entry and a nested
 * bnFileNameUrl object, of which only large is read.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetEventViewRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String bnDtRegist;
        String bnTitle;
        String bnContent;
        /**
         * bnFileNameUrl is null when the JSON leaves it out, so check getBnFileNameUrl() for null
         * before calling getLarge().
         */
        bnFileNameUrl bnFileNameUrl;

        public String getBnDtRegist() {
            return bnDtRegist;
        }

        public String getBnTitle() {
            return bnTitle;
        }

        public String getBnContent() {
            return bnContent;
        }

        public bnFileNameUrl getBnFileNameUrl() {
            return bnFileNameUrl;
        }
    }

    public class bnFileNameUrl {
        String large;

        public String getLarge() {
            return large;
        }
    }
}
