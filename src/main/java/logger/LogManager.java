/*
 * Process-wide logger that passes each message to an optional listener and to a LogPrinter,
 * splitting long messages into chunks for the printer only. The single instance is created lazily
 * under a static lock. Enabling and the tag whitelist are handed on to LogPrinter.
 */
package logger;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {
    public volatile static LogManager instance;
    public LogListener listener;
    public LogPrinter printer = new LogPrinter();
    public static ReentrantLock lock=new ReentrantLock();

    /**
     * Double-checked creation: the volatile field lets callers skip the lock once the instance
     * exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public void log(int priority, String tag, String message, Throwable t) {
        if (listener != null) {
            // The listener always receives the whole, unsplit message, even when it is empty or
            // null.
            listener.onLog(priority, tag, message, t);
        }
        if (printer != null) {
            if (!TextUtils.isEmpty(message)) {
                int index = 0;
                int maxLength = 3000;
                // The chunk count is the number of whole 3000-char blocks. For example, 6500 chars
                // gives 2 chunks, 0–2999 and 3000–6499, so the last chunk can reach 5999 chars,
                // and a 2999-char message prints in one piece. Empty or null messages never reach
                // the printer.
                int countOfSub = message.length() / maxLength;
                if (countOfSub >= 1) {
                    String sub;
                    while (index < countOfSub) {
                        // the last chunk also takes the remainder
                        if (index == countOfSub - 1)
                            sub = message.substring(index * maxLength);
                        else
                            sub = message.substring(index * maxLength, (index + 1) * maxLength);
                        printer.onLog(priority, tag, sub, t);
                        index++;
                    }
                } else {
                    printer.onLog(priority, tag, message, t);
                }
            }

        }
    }

    public void setEnabled(boolean enabled) {
        if (printer != null) {
            printer.setEnabled(enabled);
        }
    }

    public void addTags(List<String> tagList) {
        LogPrinter.addWhitelist(tagList);
    }
}
