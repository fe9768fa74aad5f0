/*
 * Reads the files listed above through XMessageSDK.readFile, returning the trimmed text or, for
 * the JSON files, an object parsed with Gson. A missing file, a read error and bad JSON all give
 * null, so a caller cannot tell an absent file from a broken one. Each parse creates its own Gson
 * instance, and no result is cached.
 */
package com.caldarex.messagesdk.util;

import com.google.gson.Gson;
import com.caldarex.messagesdk.XMessageSDK;
import com.caldarex.messagesdk.entity.CidInfo;
import com.caldarex.messagesdk.entity.PayStrInfo;

/**
 * 云端主机留下的信息, 在外部存储的 hmcp-apkinfos 目录中:
 * system-info, {pkg}-cidinfo.json, {cid}-paystr.json, {pkg}-config
 */
public final class SdkInfoProvider {
    private static final String TAG = SdkInfoProvider.class.getName();

    private SdkInfoProvider() {
    }

    private static String read(String name) {
        // With packageName "com.quicksdk.game", the cid info is read from <external
        // storage>/hmcp-apkinfos/com.quicksdk.game-cidinfo.json, the file Example writes.
        return XMessageSDK.readFile(String.format("%s/hmcp-apkinfos/%s", XMessageSDK.getExternalStorageDir(), name));
    }

    private static <T> T parse(String name, Class<T> type) {
        String json = read(name);
        try {
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            // Only the file name and the exception are logged, not the file's content.
            Logger.error(TAG, name + ": " + e);
            return null;
        }
    }

    /**
     * "cloud" on a cloud machine
     */
    public static String getSystemInfo() {
        return read("system-info");
    }

    public static CidInfo getCidInfo(String packageName) {
        return parse(packageName + "-cidinfo.json", CidInfo.class);
    }

    public static PayStrInfo getPayStrInfo(String cid) {
        return parse(cid + "-paystr.json", PayStrInfo.class);
    }

    public static String getConfigInfo(String packageName) {
        return read(packageName + "-config");
    }
}
