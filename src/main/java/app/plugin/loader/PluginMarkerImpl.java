package app.plugin.loader;

/**
 * 标记接口的空实现
 */
public class PluginMarkerImpl implements PluginLoader.PluginMarker {
}
