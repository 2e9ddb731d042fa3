/*
 * Stream helpers: readString drains an InputStream into a UTF-8 string, and closeQuietly closes a
 * resource while ignoring null and close failures.
 */
package de.mivivan.shutdown.android.connection;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtils {

    static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        // Decoding once at the end keeps intact a multi-byte character that was split across two
        // 4096-byte reads. The input stream is left open for the caller.
        return output.toString("UTF-8");
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

}
