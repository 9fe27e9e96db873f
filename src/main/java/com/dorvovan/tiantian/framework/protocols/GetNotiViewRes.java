/*
 * Holds a single notice: title, content, registration value, a fake count, a microphone switch
 * value, one attached file link and a list of image entries. Each link is a nested object rather
 * than a string, so reaching a URL takes chained getters, for example
 * getLiList().get(0).getLiFileNameUrl().getLarge().
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetNotiViewRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        String bnDtRegist;
        String bnTitle;
        String bnContent;
        bnFileNameUrl bnFileNameUrl;
        /**
         * Both this and the microphone switch stay as strings, so parsing them into numbers or
         * flags is up to the caller.
         */
        String bnFakeCount;
        String bnMicrophoneSwitch;
        ArrayList<LiList> liList;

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

        public String getBnFakeCount() {
            return bnFakeCount;
        }

        public String getBnMicrophoneSwitch() {
            return bnMicrophoneSwitch;
        }

        public ArrayList<LiList> getLiList() {
            return liList;
        }
    }

    /**
     * Exposes only the original-size link, while liFileNameUrl exposes only the large one.
     */
    public class bnFileNameUrl {
        String original;

        public String getOriginal() {
            return original;
        }
    }

    public class LiList {
        liFileNameUrl liFileNameUrl;

        public liFileNameUrl getLiFileNameUrl() {
            return liFileNameUrl;
        }
    }

    public class liFileNameUrl {
        String large;

        public String getLarge() {
            return large;
        }
    }
}
