/*
 * Holds version-check data that Gson binds from the JSON keys downloadUrl, maxVersion and
 * minVersion, each kept as a plain string with a matching getter and setter.
 */
package com.dorvovan.tiantian.ui.my.downloadapk;

import com.google.gson.annotations.SerializedName;

public class VersionDate {
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("maxVersion")
    private String maxVersion;
    @SerializedName("minVersion")
    private String minVersion;

    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    public String getMaxVersion()
    {
        return this.maxVersion;
    }

    public String getMinVersion()
    {
        return this.minVersion;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public void setMaxVersion(String maxVersion)
    {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion)
    {
        this.minVersion = minVersion;
    }
}
