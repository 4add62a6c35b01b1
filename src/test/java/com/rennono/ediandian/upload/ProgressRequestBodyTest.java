/*
 * Writes a 200,000-byte temporary file through ProgressRequestBody into an okio Buffer and checks
 * that the bytes arrive unchanged. The listener's (done, total, finished) calls must rise strictly
 * and end at the file length with finished set. A second writeTo into a fresh buffer must send the
 * whole file again and end at the same length.
 */
package com.rennono.ediandian.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgressRequestBodyTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportsProgressUpToTheFileLengthWhileWriting() throws Exception {
        byte[] content = new byte[200_000];
        // (byte) i wraps, so the values cycle through all 256 byte values and a shifted or
        // reordered chunk changes the content.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = tmp.newFile("photo.jpg");
        Files.write(file.toPath(), content);
        List<long[]> calls = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(file,
                (done, total, finished) -> calls.add(new long[]{done, total, finished ? 1 : 0}));

        Buffer out = new Buffer();
        // Buffer is both a Source and a Sink, so the cast picks Okio.buffer(Sink).
        BufferedSink sink = Okio.buffer((okio.Sink) out);
        body.writeTo(sink);

        assertArrayEquals(content, out.readByteArray());
        assertTrue(calls.size() > 1);
        long[] last = calls.get(calls.size() - 1);
        assertEquals(content.length, last[0]);
        assertEquals(content.length, last[1]);
        assertEquals(1, last[2]);
        for (int i = 1; i < calls.size(); i++) assertTrue(calls.get(i)[0] > calls.get(i - 1)[0]);

        // written again (a retry): the bytes go to the new sink and progress starts over
        Buffer retry = new Buffer();
        body.writeTo(Okio.buffer((okio.Sink) retry));
        assertArrayEquals(content, retry.readByteArray());
        assertEquals(content.length, calls.get(calls.size() - 1)[0]);
    }
}
