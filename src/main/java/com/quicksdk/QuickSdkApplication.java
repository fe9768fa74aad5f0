/*
 * Application subclass that boots the SDK in two phases. attachBaseContext initializes AppConfig,
 * registers the SDK's global receiver and starts ExCollector, all before the channel parent runs
 * and MultiDex is installed. onCreate then obtains the adapter factory and lets the activity
 * adapter and the plugins initialize. Next it runs the parent onCreate, loads an optional native
 * library and finally notifies Connect.
 */
package com.quicksdk;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.game9917.ChannelApplication;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.AdapterFactoryProvider;

import java.io.File;
import java.util.List;

/**
 * QuickSdk Android框架
 */
public class QuickSdkApplication extends ChannelApplication {

    private IAdapterFactory adapterFactory = null;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        AppConfig.getInstance().init(base);

        // 注册全局广播接收器
        Sdk.getInstance().registerGlobalReceiver(base);

        ExCollector.init(base);

        // super.attachBaseContext must run before MultiDex.install, which needs the base context
        // attached; a failed install is only logged.
        super.attachBaseContext(base);

        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseLib","QuickSdkApplication attachBaseContext" );
        }
    }


    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");

        // The adapter and plugins are set up before super.onCreate, so they see the application
        // before the channel parent's onCreate runs.
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
        adapterFactory.adtActivity().onApplicationInit(this);

        // 调用插件方法
        PluginManager.getInstance().init(this);

        // 调用插件方法
        PluginManager.getInstance().callPlugin(PluginNode.ONAPPLICATION_ONCREATE, this, PluginStatus.ONAPPLICATION_ONCREATE);

        // 调用父类方法
        super.onCreate();

        loadLib();

        Connect.getInstance().onApplicationCreate();
    }

    /**
     * 加载so库
     */
    public void loadLib() {
        String soFilePath = getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so";
        File soFile = new File(soFilePath);
        // The library is loaded only if libqkcheck.so is present in the app's native library
        // directory, avoiding the UnsatisfiedLinkError that System.loadLibrary would throw
        // otherwise.
        if (soFile.exists()) {
            System.loadLibrary("qkcheck");
        }
    }

    /**
     * Finds this process's name by matching the current pid among running app processes. Returns
     * null when the list is null, no entry matches, or an exception occurs.
     */
    private static String getProcessName(Context cxt) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    if (procInfo.processName != null) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
