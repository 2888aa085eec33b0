/*
 * Wraps a stream so that skip(n) keeps skipping until n bytes are passed or the stream ends; it is
 * used around downloaded image data before decoding.
 */
package com.pribevo.android.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkippingInputStream extends FilterInputStream {

    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException {
        long totalBytesSkipped = 0L;
        while (totalBytesSkipped < n) {
            long bytesSkipped = in.skip(n - totalBytesSkipped);
            // When the wrapped stream skips nothing, reading one byte tells end of stream (-1,
            // stop) from a stall (count one byte and retry). For example, with n=100: skip 40,
            // skip 0, read a byte, then skip the remaining 59.
            if (bytesSkipped == 0L) {
                int b = read();
                if (b < 0) {
                    break;
                }
                bytesSkipped = 1;
            }
            totalBytesSkipped += bytesSkipped;
        }
        return totalBytesSkipped;
    }
}
