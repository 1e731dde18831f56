/*
 * Handler that loads a class by a name taken from Dispatcher and passed through ByteDecoder,
 * constructs it with the host context, reflectively calls one of its declared single-String
 * methods and returns the Double result truncated to an int, as a string. Any failure along the
 * way returns "0".
 */
package app.telemetry.Pgl;

import app.sdk.host.AppContext;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectiveDoubleProvider extends Handlers.Handler {
    @Override

    public Object handle(int i, long l, String s, Object o) throws Throwable {
        Context ctx = AppContext.getInstance().getContext();
        double value = 0.0;
        try {
            String className = new String(ByteDecoder.decode((String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{})));
            Class<?> clazz = Class.forName(className);
            Constructor<?> ctor = clazz.getConstructor(Context.class);
            Object instance = ctor.newInstance(ctx);
            String methodName = new String(ByteDecoder.decode((String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{})));
            Method method = clazz.getDeclaredMethod(methodName, String.class);
            // setAccessible allows the call even when the method found by getDeclaredMethod is
            // private or protected.
            method.setAccessible(true);
            String arg = new String(ByteDecoder.decode((String) Dispatcher.call(16777217, 0, 0L, "", new byte[]{})));
            value = (Double) method.invoke(instance, arg);
        } catch (Throwable ignored) {
        }
        // The cast truncates toward zero, e.g. 42.9 becomes "42" and -1.5 becomes "-1".
        return Integer.toString((int) value);
    }
}
