/*
 * Startup task that drives PluginLoader: startPlugins starts the one-time plugin load, and
 * registerFinishCallback adapts a CacheFinishListener into the loader's finish listener.
 */
package app.plugin.loader;

import app.bus.registry.PromoService.StartupTask;
import app.cache.callback2.CacheFinishListener;

import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

/**
 * 插件初始化服务
 */
@ServiceImpl
public class PluginInitServiceImpl implements StartupTask {
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void startPlugins(Context context) {
        PluginLoader.obtain().init();
    }

    @Override
    public void registerFinishCallback(final CacheFinishListener listener) {
        // Replaces any listener set earlier; a null listener is accepted, and the finish event is
        // then ignored.
        PluginLoader.obtain().setFinishListener(new PluginLoader.OnFinishListener() {
            @Override
            public void onFinish() {
                if (listener != null) listener.onFinish();
            }
        });
    }
}
