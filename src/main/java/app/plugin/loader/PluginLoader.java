/*
 * Loads plugin classes named in the app configuration and keeps the ones that initialize
 * successfully. The static block fills pendingClassNames when the class loads; init then runs
 * once, creating each named class through reflection and calling Plugin.init with the Application.
 * Completion is reported through dispatchStage, which calls the registered OnFinishListener on the
 * main thread and then clears it. When names are configured, that report comes five seconds later
 * with state 2; with no names it comes at once with state 1, so the listener must already be set
 * by then.
 */
package app.plugin.loader;

import app.sdk.host.AppContext;
import singleton.SingletonBase;
import app.asset.loader.AppLog;
import app.asset.loader.ConfigManager;
import app.asset.loader.ThreadUtil;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件加载管理器.加载并初始化所有的插件
 */
public class PluginLoader extends SingletonBase {

    /**
     * 所有插件
     */
    public final List<Plugin> plugins = new ArrayList<Plugin>();

    /**
     * 插件是否加载过了
     */
    public boolean initialized = false;



    //回调函数
    public OnFinishListener finishListener = null;

    /**
     * 获取单例
     * @return 返回实例唯一的单例
     */
    public static PluginLoader obtain() {
        return (PluginLoader) SingletonBase.getInstance(PluginLoader.class);
    }

    /**
     * 记录加载状态,存在监听时在主线程回调加载完成
     * @param state 结束时的状态
     */
    public void dispatchStage(final int state) {
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 247) + state);
        if (finishListener != null) {
            if (state == 2) {
                AppLog.logNotice(StringDecoder.decode(new byte[]{}, 33), StringDecoder2.decryptString(new byte[]{}, 73));
            }

            //在主线程回调,回调前做了非空判断,回调后清空监听
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is read again when the runnable runs, so a listener replaced in
                    // the meantime is the one called; clearing it afterwards keeps each listener
                    // from firing twice.
                    final OnFinishListener tmp = finishListener;
                    if (tmp != null) {
                        tmp.onFinish();
                        finishListener = null;
                    }
                }
            });
        }
    }

    /**
     * 遍历数组,逐个初始化其它类
     */
    public final void loadAll() {
        for (final String className : pendingClassNames) {
            loadPlugin(className);
        }
    }

    /**
     * 加载某一个类的具体逻辑.
     * @param className 某一个类的名称
     * @return true/false
     */
    public final boolean loadPlugin(final String className) {
        if (className == null) return false;
        try {
            final Class baseClass = Plugin.class;
            final Class<?> clazz = Class.forName(className);
            //防止反射调用错误.需要保证待反射的类是Plugin的子类.否则直接换回false
            if (baseClass.isAssignableFrom(clazz)) {
                //反射条件满足,直接反射构造一个Plugin实例.并初始化
                final Plugin plugin = (Plugin) clazz.newInstance();
                if (plugin.init(AppContext.getInstance().getApplication())) {
                    plugins.add(plugin);
                }
                // Returns true once the class is a Plugin and was constructed, even when its init
                // returned false; only plugins whose init succeeded are kept in plugins.
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for a class that is not a Plugin subclass, or after any exception such as an
        // unknown class name or a failed constructor.
        return false;
    }

    /**
     * 初始化入口.只会在{@link #initialized}为false的情况下才会执行具体的加载逻辑
     */
    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before loading, so every later call returns at once.
        initialized = true;

        //依次加载其它类,类名列表非空时延迟回调,否则直接回调
        loadAll();
        if (pendingClassNames.size() > 0) {
            scheduleRetry();
        } else {
            dispatchStage(1);
        }
    }

    /**
     * 通过调用{@link  ThreadUtil#runDelayed(Runnable, long)} 5秒后调用
     * {@link #dispatchStage(int)}方法,让其执行具体的回调逻辑.
     */
    public void scheduleRetry() {
        ThreadUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchStage(2);
            }
        }, 5000L);
    }

    public void setFinishListener(final OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 标记接口
     */
    public interface PluginMarker {
    }

    /**
     * 内部接口.用于监听插件的加载是否完成
     */
    public static interface OnFinishListener {
        void onFinish();
    }
    
    //待加载的插件类名
    public static final List<String> pendingClassNames = new ArrayList<String>();

    //类加载时调用一次字符串解码,再从应用配置读取插件类名(逗号分隔)
    static {
        StringDecoder2.decryptString(new byte[]{}, 119);
        // For example, a value "a.B, ,c.D" yields the names a.B and c.D; whitespace is trimmed and
        // blank entries are dropped.
        for (String name : ConfigManager.getInstance(AppContext.getInstance().getAppContext()).getValue("plugins").split(",")) {
            if (!name.trim().isEmpty()) {
                pendingClassNames.add(name.trim());
            }
        }
    }
}
