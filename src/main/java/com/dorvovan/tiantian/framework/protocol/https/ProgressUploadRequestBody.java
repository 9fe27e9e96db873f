/*
 * Streams a file as an OkHttp request body and reports upload progress to a listener as it goes.
 * OkHttp takes the headers from contentType and contentLength, then calls writeTo, which reads the
 * file in chunks of at most 2048 bytes and calls onProgress once per chunk.
 */
package com.dorvovan.tiantian.framework.protocol.https;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;

public class ProgressUploadRequestBody extends RequestBody {

    private MediaType contentType;
    private File file;
    private ProgressListener listener;

    public ProgressUploadRequestBody(MediaType contentType, File file, ProgressListener listener)
    {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength()
    {
        return file.length();
    }

    @Override
    public MediaType contentType()
    {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink)
    {
        Source source = null;
        try {
            source = Okio.source(file);
            Buffer buffer = new Buffer();
            // Counts down from the file length. A 5000-byte file read in 2048-byte chunks gives
            // 2952, 904 and then 0, and only the last call reports done. An empty file ends the
            // loop at once, so the listener is never called.
            Long remaining = contentLength();
            for (long readCount; (readCount = source.read(buffer, 2048)) != -1;) {
                bufferedSink.write(buffer, readCount);
                // Arguments are evaluated left to right, so remaining is decremented before it is
                // compared with zero.
                listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally
        {
            if (source != null) {
                try {
                    source.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public interface ProgressListener
    {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }
}
