/*
 * Reads a stream fully into bytes and decodes bytes as UTF-8 text; AppConfig chains the two to
 * load its asset.
 */
package com.sylaro.lib.jkhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class InputStreamUtils {
    private InputStreamUtils() {
    }

    public static String byteToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Reads the stream to its end; a null stream gives no bytes.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1. Example: 10000 bytes arrive as
            // 4096, 4096 and 1808. The stream is left open for the caller to close.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
