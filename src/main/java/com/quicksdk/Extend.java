/*
 * Exposes optional channel features and configuration lookups to the game through one lazily
 * created singleton. Configuration reads go to AppConfig. Feature calls first notify plugins at
 * the AT_CALL_EXTEND_FUNCTION node through PluginManager, then delegate to the extend adapter
 * fetched from AdapterFactoryProvider in the constructor. Device-ID, OAID and node-upload calls
 * catch exceptions from their helpers and log them, falling back to an empty string or simply
 * returning. Real-name registration gets extra handling: it is always reported as supported, and
 * calling it sends an additional plugin notification carrying the current user info.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.AdapterFactoryProvider;
import com.quicksdk.utility.DeviceIdHelper;

/**
 * API 扩展接口
 */
public class Extend {
    /**
     * extend instance.
     */
    private static Extend instance = null;
    /**
     * Fetched once when the singleton is built; every adapter-backed call below goes through it.
     */
    private IAdapterFactory adapterFactory = null;

    private Extend() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    /**
     * 获取 Extend instance.
     *
     * @return
     */
    public static Extend getInstance() {
        // Created on the first call; later calls return the same instance, so the adapter factory
        // is fetched only once.
        if (instance == null) {
            instance = new Extend();
        }

        return instance;
    }

    /**
     * 获取渠道码
     *
     * @return
     */
    public int getChannelType() {
        return AppConfig.getInstance().getCheckChannelType();
    }

    /**
     * 获取父渠道码
     *
     * @return
     */
    public int getParentChannelType() {
        String parentChannelCode = AppConfig.getInstance().getConfigValue("parent_channelcode");
        // An empty parent_channelcode falls back to the app's own channel type. Any other value
        // must parse as an int, or Integer.valueOf throws NumberFormatException to the caller.
        if (parentChannelCode.equals("")) {
            return AppConfig.getInstance().getChannelType();
        } else {
            return Integer.valueOf(AppConfig.getInstance().getConfigValue("parent_channelcode"));
        }
    }

    /**
     * 获取额外的参数
     *
     * @param key 键(key)
     * @return
     */
    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    /**
     * 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public String getDeviceID(Activity context) {
        String deviceId;
        try {
            // A failure in the helper is logged and turned into an empty string, so callers get a
            // value rather than an exception.
            deviceId = DeviceIdHelper.getInstance(context).getDeviceId();
        } catch (Exception e) {
            Log.e("quick", "getDeviceID erro" + e.toString());
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取OAID
     *
     * @param context 上下文
     * @return OAID
     */
    public String getOAID(Activity context) {
        String oaid;
        try {
            // The OAID is read from AppConfig rather than from the passed activity; an exception
            // yields an empty string.
            oaid = AppConfig.getInstance().getOaid();
        } catch (Exception e) {
            Log.e("quick", "getOaid erro" + e.toString());
            oaid = "";
        }
        return oaid;
    }

    /**
     * 是否支持该功能
     *
     * @param funcType 功能类型：[见 FuncType]
     * @return
     */
    public boolean isFunctionSupported(int funcType) {
        // Real-name registration is reported as supported without asking the adapter; every other
        // type is answered by the channel's extend adapter.
        if(funcType == FuncType.REAL_NAME_REGISTER){
            return true;
        }else{
            return adapterFactory.adtExtend().isFunctionSupported(funcType);
        }
    }

    /**
     * 用于结点上报
     *
     * @param activity
     * @param node     结点名
     * @param data     结点数据
     */
    public void uploadNode(Activity activity, String node, String data) {
        try {
            // Errors are logged under BaseLib and swallowed, so a failed upload never reaches the
            // caller.
            Connect.getInstance().uploadNode(activity, node, data);
        } catch (Exception e) {
            Log.e("BaseLib", "uploadNode ex:" + e.toString());
        }
    }

    /**
     * 调用插件方法(不回调结果)
     *
     * @param activity
     * @param funcType
     * @param params
     */
    public void callPlugin(Activity activity, int funcType, Object... params) {
        Log.d("channel.", "callPlugin  funcType : " + funcType);
        // Only plugins receive this call; the channel adapter is not invoked and nothing is
        // returned.
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, params);
    }

    /**
     * 调用插件方法
     *
     * @param activity
     * @param funcType 调用功能标识【该值见FuncType类属性的定义】
     * @param callBack 回调
     * @args 传入调用实现需要的参数
     */
    public void callPlugin(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
        Log.d("BaseLib", "callPlugin  funcType : " + funcType);
        // Hands the callback to PluginManager together with funcType and args; as in the overload
        // above, the channel adapter is not called.
        PluginManager.getInstance().callPluginWithCallBack(PluginNode.AT_CALL_EXTEND_FUNCTION, callBack, activity, funcType, args);
    }

    /**
     * 执行方法（不回调结果）
     *
     * @param activity
     * @param funcType
     */
    public String callFunction(Activity activity, int funcType) {
        // Plugins are notified first, then the adapter runs the function, and its returned string
        // is passed back to the caller.
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType);
        return adapterFactory.adtExtend().callFunction(activity, funcType);
    }

    /**
     * 执行方法（不回调结果）
     *
     * @param activity
     * @param funcType 调用功能标识【该值见FuncType类属性的定义】
     * @param args     传入调用实现需要的参数
     * @return
     */
    public void callFunctionWithParams(Activity activity, int funcType, Object... args) {
        // 调用插件方法
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, args);
        // Same plugin-then-adapter order as callFunction, but with arguments and without a result.
        adapterFactory.adtExtend().callFunctionWithParams(activity, funcType, args);
    }

    /**
     * 执行方法
     *
     * @param activity
     * @param funcType 调用功能标识【该值见FuncType类属性的定义】
     * @param callBack 回调
     * @args 传入调用实现需要的参数
     */
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
        // 调用插件方法
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, args);
        // For real-name registration, a second plugin notification is sent with function code
        // 10087 and the current user info from User.
        if (funcType == FuncType.REAL_NAME_REGISTER) {
            // 调用插件方法
            PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, 10087, new Object[]{User.getInstance().getUserInfo()});
        }
        // The adapter receives the caller's callback directly, so the result is reported by the
        // channel implementation.
        adapterFactory.adtExtend().callFunctionWithParamsCallBack(activity, funcType, callBack, args);
    }
}
