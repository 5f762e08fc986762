/*
 * Extends MultipartEntity so that writing the body reports progress. writeTo wraps the target
 * stream in ProgressOutputStream, which counts every byte passed through and gives the running
 * total to a ProgressListener. UploadTask uses this count to compute a percentage.
 */
package cn.com.gardevex.tinkersframework.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度的HttpEntity
 */
public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public ProgressMultipartEntity(final HttpMultipartMode mode,
                                   final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public ProgressMultipartEntity(HttpMultipartMode mode, final String boundary,
                                   final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is created on each writeTo call, so the count restarts at zero
        // every time the entity is written.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }

    /**
     * 进度监听器
     */
    public interface ProgressListener {
        void onProgress(long processed);
    }

    /**
     * 重写OutputStream的write,更新进度
     */
    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            // Counts only bytes written through this wrapper. The listener is called on every
            // write without a null check, so it must not be null.
            this.bytesWritten = 0;
        }

        /**
         * @see java.io.FilterOutputStream#write(byte[], int, int)
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Passes the whole chunk to the wrapped stream in one call, instead of
            // FilterOutputStream's default of one byte at a time.
            out.write(buffer, offset, length);
            bytesWritten += length;
            // The listener receives the running total, not the chunk size. Chunks of 4096 and then
            // 100 bytes give 4096 and then 4196.
            listener.onProgress(bytesWritten);
        }

        /**
         * @see java.io.FilterOutputStream#write(int)
         */
        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }
}
