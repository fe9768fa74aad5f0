/*
 * Turns literal backslash-n sequences in server text into line breaks, then trims the ends.
 */
package com.quicksdk.utility;

public final class DialogTextUtils {
    private DialogTextUtils() {
    }

    /**
     * 服务器消息中的 "\n" 转为换行
     */
    public static String formatContent(String message) {
        return message.replace("\\n", "\n").trim();
    }
}
