package com.umeng.umcrash;

import java.nio.charset.StandardCharsets;

/** Stand-in for the helper of Umeng's crash SDK (not served here): the member the app calls. */
public class UMCrashUtils {

    /** The longest start of the text whose UTF-8 form fits in the given number of bytes. */
    public static String splitByByte(String text, int maxBytes) {
        int end = 0;
        int bytes = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            bytes += text.substring(end, next).getBytes(StandardCharsets.UTF_8).length;
            if (bytes > maxBytes) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }
}
