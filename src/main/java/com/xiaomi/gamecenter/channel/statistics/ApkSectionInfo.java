package com.xiaomi.gamecenter.channel.statistics;

/** The four sections of a signed APK: entries, signing block, central directory and EOCD. */
public class ApkSectionInfo {
    public CentralDirectory contentEntries;
    public CentralDirectory signingBlock;
    public CentralDirectory centralDirectory;
    public CentralDirectory eocd;
}
