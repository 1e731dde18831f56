package app.plugin.loader;

import android.content.Context;

/**
 * 所有外部插件的需要用该类做一次包装
 */
public abstract class Plugin {

    /**
     * 初始化插件，返回true表示初始化成功
     * @param context Context
     * @return 是否处理成功
     */
    public abstract boolean init(Context context);
}
