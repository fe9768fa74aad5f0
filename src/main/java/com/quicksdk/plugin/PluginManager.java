/*
 * Builds plugin instances from the comma-separated plugins setting and passes every node call to
 * all of them in load order. AppConfig must be initialised before init runs. Otherwise the setting
 * reads as "" and no plugin loads.
 */
package com.quicksdk.plugin;

import android.content.Context;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.utility.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载配置 plugins (逗号分隔的类名) 中的插件, 把每次调用交给每个插件
 */
public class PluginManager {
    private static PluginManager instance = null;
    /**
     * Filled only by init. Each init call appends, so calling init twice loads every plugin twice.
     */
    private final List<IPlugin> plugins = new ArrayList<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init(Context context) {
        // "".split(",") yields one empty name, which the check below skips. Example: "a.P, b.Q"
        // gives the trimmed names a.P and b.Q.
        for (String name : AppConfig.getInstance().getConfigValue("plugins").split(",")) {
            try {
                if (!name.trim().isEmpty()) {
                    // The class needs an accessible no-argument constructor and must implement
                    // IPlugin. Any failure, including a ClassCastException, is logged, and the
                    // remaining names still load.
                    plugins.add((IPlugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                }
            } catch (Exception e) {
                Log.e("BaseLib", "load plugin failed: " + name, e);
            }
        }
    }

    public void callPlugin(String node, Object... args) {
        // Plugins receive a null callback on this path.
        callPluginWithCallBack(node, null, args);
    }

    public void callPluginWithCallBack(String node, BaseCallBack callBack, Object... args) {
        // Every plugin sees every node; a plugin decides for itself which nodes it acts on.
        for (IPlugin plugin : plugins) {
            plugin.callPlugin(node, callBack, args);
        }
    }
}
