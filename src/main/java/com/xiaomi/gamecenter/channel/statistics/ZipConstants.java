/*
 * Holds the byte marker that tags a channel at the end of a ZIP comment.
 */
package com.xiaomi.gamecenter.channel.statistics;

public class ZipConstants {
    /** Marks a ZIP comment that ends with a channel (6 bytes: ApkChannelComment.computeDigest counts on it). */
    public static final byte[] MAGIC = {'C', 'H', 'N', 'L', '0', '1'};
}
