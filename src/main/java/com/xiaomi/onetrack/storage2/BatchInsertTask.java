/*
 * Runnable that passes the event list given to its constructor to the static ConfigManager.persist
 * together with the given manager, first logging the list when debug logging is on.
 */
package com.xiaomi.onetrack.storage2;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class BatchInsertTask implements Runnable {

    public final ConfigManager manager;

    public final ArrayList events;

    public BatchInsertTask(ConfigManager configManager, ArrayList arrayList) {
        this.manager = configManager;
        this.events = arrayList;
    }

    @Override
    public void run() {
        if (Logger.debugEnabled) {
            Logger.debug(StringDecoder2.decryptString(new byte[]{}, 111),
                    StringDecoder.decryptString(new byte[]{}, 65) + this.events);
        }
        // The list is the same reference the constructor received, so changes made to it before
        // run executes are what get persisted.
        ConfigManager.persist(this.manager, this.events);
    }
}
