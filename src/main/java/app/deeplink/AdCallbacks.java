/*
 * Groups three empty marker interfaces for ad callbacks inside one enclosing interface.
 */
package app.deeplink;

/** The ad callback types that {@link SdkBridge} names; nothing implements them. */
public interface AdCallbacks {
    interface AdListener {
    }

    interface AdObserver {
    }

    interface AdConfig {
    }
}
