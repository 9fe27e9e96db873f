package com.dorvovan.tiantian.framework.protocol.user_agent;

import android.os.Build;

/**
 * The User-Agent header value of the server requests: app version, Android version and device id.
 */
public class UserAgent {

    private String version;
    private String deviceId;

    public UserAgent(String version, String deviceId) {
        this.version = version;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "teacher/" + version + " (Android " + Build.VERSION.RELEASE + "; " + deviceId + ")";
    }
}
