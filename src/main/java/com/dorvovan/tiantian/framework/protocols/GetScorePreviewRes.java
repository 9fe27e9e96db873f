/*
 * Holds a score-preview response as nested objects. The top level exposes an authorization block
 * and a data block, and data carries a count string and a list of entries. Each entry carries file
 * details plus an sbiFileNameUrl object holding large, original and thumb strings. Fields have
 * package access and mostly only getters, so values are written directly rather than through
 * setters. The only setters let a caller replace an entry's URL object, or that object's large
 * string, after the response is built.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.io.Serializable;
import java.util.ArrayList;

public class GetScorePreviewRes extends BaseProtocolRes{
    authorization authorization;
    data data;

    public GetScorePreviewRes.authorization getAuthorization() {
        return authorization;
    }

    public data getData() {
        return data;
    }

    class authorization{
        String expired;
        String loginType;

        public String getExpired() {
            return expired;
        }

        public String getLoginType() {
            return loginType;
        }
    }

    /**
     * data is an inner, non-static class, so every instance belongs to an enclosing
     * GetScorePreviewRes object; its count is kept as a String, not a number, so arithmetic on it
     * needs parsing first.
     */
    public class data{
        String count;
        ArrayList<list> list;

        public String getCount() {
            return count;
        }

        public ArrayList<GetScorePreviewRes.list> getList() {
            return list;
        }
    }

    /**
     * list and sbiFileNameUrl are static and Serializable, so an entry can be created and
     * serialized without a GetScorePreviewRes; serializing an entry also writes the sbiFileNameUrl
     * object it holds.
     */
    public static class list implements Serializable{
        String sbiDtRegist;
        String sbiFileContentType;
        String sbiFileName;
        sbiFileNameUrl sbiFileNameUrl;
        String sbiFileSize;
        String sbiIdx;
        String sbiLevel;
        String sbmIdx;

        public String getSbiDtRegist() {
            return sbiDtRegist;
        }

        public String getSbiFileContentType() {
            return sbiFileContentType;
        }

        public String getSbiFileName() {
            return sbiFileName;
        }

        public GetScorePreviewRes.sbiFileNameUrl getSbiFileNameUrl() {
            return sbiFileNameUrl;
        }

        public String getSbiFileSize() {
            return sbiFileSize;
        }

        public String getSbiIdx() {
            return sbiIdx;
        }

        public String getSbiLevel() {
            return sbiLevel;
        }

        public String getSbmIdx() {
            return sbmIdx;
        }

        public String getSsIdx() {
            return sbiIdx;
        }

        public void setSbiFileNameUrl(GetScorePreviewRes.sbiFileNameUrl sbiFileNameUrl) {
            this.sbiFileNameUrl = sbiFileNameUrl;
        }
    }

    public static class sbiFileNameUrl implements Serializable{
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

        public void setLarge(String large) {
            this.large = large;
        }
    }
}
