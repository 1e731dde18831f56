/*
 * A mutable holder for the four sections, each as bytes plus a file offset; all fields start null.
 */
package com.xiaomi.gamecenter.channel.statistics;

/** The four sections of a signed APK: entries, signing block, central directory and EOCD. */
public class ApkSectionInfo {
    public ZipSection contentEntries;
    public ZipSection signingBlock;
    public ZipSection centralDirectory;
    public ZipSection eocd;
}
