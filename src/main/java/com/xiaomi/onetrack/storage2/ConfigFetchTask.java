/*
 * A Runnable that asks ConfigFetcher to fetch; ConfigFetcher decides whether a fetch is due.
 */
package com.xiaomi.onetrack.storage2;

/** Fetches the global config when it is due. */
public class ConfigFetchTask implements Runnable {
    @Override
    public void run() {
        ConfigFetcher.fetchIfDue();
    }
}
