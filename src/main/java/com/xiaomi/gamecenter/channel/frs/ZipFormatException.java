/*
 * A checked error for a file whose ZIP layout or signing block can't be read.
 */
package com.xiaomi.gamecenter.channel.frs;

/** The file is not laid out as a ZIP with an APK signing block. */
public class ZipFormatException extends Exception {
    public ZipFormatException(String message) {
        super(message);
    }
}
