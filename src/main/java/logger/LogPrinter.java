/*
 * Writes log entries to Android's Log, deciding per call whether to print and whether to prefix
 * the caller's class, method and line. A message prints if its tag is whitelisted, printing is
 * enabled, or Log.isLoggable allows either the global tag or this tag at that priority. The
 * whitelist is a static synchronized map shared by every instance and filled through addWhitelist.
 */
package logger;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.strings.codec.impl.AltStringDecoder;
import app.crypto.strings.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogPrinter implements LogListener {
    public static Map<String, String> tagWhitelist = Collections.synchronizedMap(new HashMap<String, String>());
    public boolean enabled = true;
    public String tagPrefix = StringDecoder.decode(new byte[]{}, 75);
    public String globalTag = StringDecoder.decode(new byte[]{}, 90);

    public static void addWhitelist(List<String> tagList) {
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                // Only the keys are used; the empty-string values are never read, and adding a tag
                // twice just overwrites it.
                tagWhitelist.put(tagList.get(i), "");
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onLog(int priority, String tag, String message, Throwable t) {
        if (TextUtils.isEmpty(tag)) return;

        //当API等级小于等于25时候LogCat tag名字最长是23位
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
        {
            //tag不能超过23位
            if (tag.getBytes().length > 23)
                tag = StringDecoder.decode(new byte[]{}, 57);
        }
        // On API 25 or lower, tags over 23 bytes have already been swapped for a fixed tag. The
        // loggability checks and whitelist lookup therefore use that replacement, and always
        // without the prefix.
        boolean isGlobalLoggable = Log.isLoggable(globalTag, priority);
        boolean isLoggable = Log.isLoggable(tag, priority);
        boolean isDebug = (tagWhitelist == null || tagWhitelist.containsKey(tag));

        // While enabled keeps its default of true, every call with a non-empty tag prints; the
        // other three checks only matter after setEnabled(false).
        if (isDebug || enabled || isGlobalLoggable || isLoggable) {

            if (isGlobalLoggable) {
                StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
                // The caller frame is taken at a fixed index 5 of this thread's stack, so the
                // reported location depends on how many calls sit between the call site and here.
                // Adding or removing a wrapper changes which frame is shown.
                StackTraceElement traceElement = traceElements[5];
                String fullClassName = traceElement.getClassName();
                String methodName = traceElement.getMethodName();
                int lineNumber = traceElement.getLineNumber();
                String separator = StringDecoder.decode(new byte[]{}, 143);
                String className = fullClassName.substring(fullClassName.lastIndexOf(separator) + separator.length());
                message = className + StringDecoder.decode(new byte[]{}, 156) + methodName
                        + AltStringDecoder.decode(new byte[]{}, 178) + lineNumber
                        + StringDecoder.decode(new byte[]{}, 36) + message;
            }
            // The prefix is added after all checks, so whitelist entries and isLoggable see the
            // tag without it.
            tag = tagPrefix + tag;
            switch (priority) {
                case Log.ERROR:
                    Log.e(tag, message, t);
                    break;
                case Log.WARN:
                    Log.w(tag, message, t);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message, t);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, message, t);
                    break;
                case Log.INFO:
                    Log.i(tag, message, t);
                    break;
                default:
                    // Priorities outside the five cases above, such as Log.ASSERT, are written at
                    // info level and the throwable is dropped.
                    Log.i(tag, message);
                    break;
            }
        }
    }
}
