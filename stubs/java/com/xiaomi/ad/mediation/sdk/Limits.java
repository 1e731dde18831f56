/* Stand-in for a class of the ad SDK (not to be had here): only the members AdConstants uses. */
package com.xiaomi.ad.mediation.sdk;

/** Limits of the SDK's caches: a time unit in milliseconds and a maximum count. */
public class Limits {
    public static final int UNIT = 1000;
    public static final int MAX = 100;
}
