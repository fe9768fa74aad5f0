/*
 * The contract every loaded plugin implements; PluginManager passes each node, callback and
 * argument list through it.
 */
package com.quicksdk.plugin;

import com.quicksdk.BaseCallBack;

/**
 * 配置中 plugins 所列的插件类实现此接口
 */
public interface IPlugin {
    void callPlugin(String node, BaseCallBack callBack, Object... args);
}
