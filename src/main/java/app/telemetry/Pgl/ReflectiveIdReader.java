/*
 * Resolves a class, a no-argument instance of it and a method taking a Context by names from
 * Dispatcher, then calls that method on demand to get a string. Lookup failures are swallowed in
 * the constructor and leave fields null, in which case invokeTarget returns null.
 */
package app.telemetry.Pgl;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveIdReader {
    public final Context context;
    public Class targetClass;
    public Object targetInstance;
    public Method targetMethod;

    public ReflectiveIdReader(Context context) {
        this.context = context;
        try {
            targetInstance = (targetClass = Class.forName((String) Dispatcher.call(16777217, 0, 0L, "",
                    new byte[]{}))).newInstance();
        } catch (Exception ignored) {
        }
        // If the class lookup failed, targetClass is null and the resulting NullPointerException
        // is caught here, leaving targetMethod null.
        try {
            targetMethod = targetClass.getMethod((String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{}),
                    Context.class);
        } catch (Exception ignored) {
        }
    }

    public String invokeTarget() {
        Context ctx = context;
        Method method = targetMethod;
        Object instance = targetInstance;
        if (instance != null && method != null) {
            try {
                // A non-String return would throw ClassCastException, which the catch turns into
                // null.
                return (String) method.invoke(instance, ctx);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
