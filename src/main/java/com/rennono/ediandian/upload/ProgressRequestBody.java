/*
 * Wraps a request body and reports upload progress through StatusCallback.onRangeChanged as bytes
 * reach the sink. The body is either passed in or built from a file with type multipart/form-data.
 * Content type and length come from the wrapped body. Writes into an in-memory Buffer skip the
 * progress wrapper and produce no callbacks.
 */
package com.rennono.ediandian.upload;

import com.rennono.ediandian.network.callback.StatusCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private StatusCallback progressListener;
    private BufferedSink sink;
    private RequestBody body;

    public ProgressRequestBody(File file, StatusCallback progressListener) {
        super();
        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.progressListener = progressListener;
    }

    public ProgressRequestBody(RequestBody requestBody, StatusCallback progressListener) {
        super();
        this.body = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sink instanceof Buffer) {
            body.writeTo(sink);
        } else {
            // Each writeTo wraps the sink it is given, so a second write (a retry or redirect)
            // goes to the new sink and counts its progress from zero.
            //包装完成的BufferedSink
            this.sink = Okio.buffer(wrapSink(sink));
            body.writeTo(this.sink);
            // The flush pushes the bytes held by the Okio buffer into the counting sink. Without
            // it, the last chunk and the final callback may never happen.
            this.sink.flush();
        }
    }


    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write. If contentLength returns -1, written
                // never equals it and the done flag stays false.
                if (total == 0) {
                    total = contentLength();
                }
                // Bytes are counted after they are passed on. A 1000-byte body written as 600 then
                // 400 reports (600, 1000, false) and then (1000, 1000, true).
                written += byteCount;
                if (progressListener != null) {
                    progressListener.onRangeChanged(written, total, written == total);
                }
            }
        };
    }
}
