/*
 * Callbacks reporting a download's start, progress, finished file path or failure message.
 */
package com.dorvovan.tiantian.ui.my.downloadapk;

public interface DownloadListener {

    public void onStart();

    public void onFinish(String path);

    public void onFail(String error);

    public void onProgress(int progress);
}
