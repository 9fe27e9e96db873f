/*
 * Reply to an app-version query: a Data block with a max version, a min version and a download
 * URL. Each field is bound to its JSON key through SerializedName.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.google.gson.annotations.SerializedName;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetAppVersionRes extends BaseProtocolRes {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data
    {
        /**
         * Because the key is given explicitly, renaming the Java field does not change which JSON
         * key fills it.
         */
        @SerializedName(value = "maxVersion")
        private String maxVersion;

        @SerializedName(value = "minVersion")
        private String minVersion;

        @SerializedName(value = "downloadUrl")
        private String downloadUrl;

        public String getDownloadUrl() { return downloadUrl; }

        public String getMaxVersion() { return maxVersion; }

        public String getMinVersion() { return minVersion; }

        /**
         * The setters let callers overwrite the values after the response has been parsed.
         */
        public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

        public void setMaxVersion(String maxVersion) { this.maxVersion = maxVersion; }

        public void setMinVersion(String minVersion) { this.minVersion = minVersion; }
    }
}
