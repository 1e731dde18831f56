/*
 * Declares five callbacks without return values: implementations get a Context through attach and
 * the affected Activity in each lifecycle hook.
 */
package app.core.common.support.service.api;

import android.app.Activity;
import android.content.Context;

/** Login agent: start-up and activity lifecycle. */
public interface LifecycleService {
    void prepare();

    void attach(Context context);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityCreated(Activity activity);
}
