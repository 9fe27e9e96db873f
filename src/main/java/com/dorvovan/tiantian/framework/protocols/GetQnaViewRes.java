/*
 * Holds one question with its title, type, registration value, content, an attachment link, and
 * the answer text with its date. It mirrors a list entry of GetQnaListRes but omits status and
 * offers thumb instead of large for the image.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetQnaViewRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String bqTitle;
        String bqType;
        String bqDtRegist;
        String bqContent;
        bqFileNameUrl bqFileNameUrl;
        String bqAnswer;
        String bqDtAnswer;

        public String getBqTitle() {
            return bqTitle;
        }

        public String getBqType() {
            return bqType;
        }

        public String getBqDtRegist() {
            return bqDtRegist;
        }

        public String getBqContent() {
            return bqContent;
        }

        public bqFileNameUrl getBqFileNameUrl() {
            return bqFileNameUrl;
        }

        public String getBqAnswer() {
            return bqAnswer;
        }

        public String getBqDtAnswer() {
            return bqDtAnswer;
        }
    }

    /**
     * A separate type from the one in GetQnaListRes, even though the name is the same.
     */
    public class bqFileNameUrl {
        String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
