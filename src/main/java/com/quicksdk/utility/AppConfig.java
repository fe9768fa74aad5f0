/*
 * Loads the JSON config asset into one shared object and reads settings from it, alongside the
 * OAID fetched at the same time. init must run before lookups return real values. Until then, or
 * when the asset is missing or not valid JSON, the empty object makes string lookups return "" and
 * integer lookups return 0.
 */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import com.sylaro.lib.jkhttp.InputStreamUtils;

import org.json.JSONObject;

import java.io.InputStream;

import oaid.OaidService;

/**
 * 应用配置, 来自 assets/quicksdk_config.json (字符串键值)
 */
public class AppConfig {
    private static AppConfig instance = null;
    /**
     * Starts empty so getters work before init and after a failed load.
     */
    private JSONObject config = new JSONObject();
    private String oaid = "";

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("quicksdk_config.json")) {
            config = new JSONObject(InputStreamUtils.byteToString(InputStreamUtils.toByteArray(in)));
        } catch (Exception e) {
            Log.e("BaseLib", "AppConfig init", e);
        }
        // The OAID is fetched even when the config failed to load.
        oaid = OaidService.getOaid(context);
    }

    /**
     * 没有此键时为 ""
     */
    public String getConfigValue(String key) {
        return config.optString(key, "");
    }

    public int getChannelType() {
        // optInt also parses numeric strings, so "9917" gives 9917; a missing or non-numeric value
        // gives 0.
        return config.optInt("channel_type");
    }

    public int getCheckChannelType() {
        return config.optInt("check_channel_type");
    }

    public String getOaid() {
        return oaid;
    }
}
