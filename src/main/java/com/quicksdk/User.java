/*
 * Lazily created singleton holding the current user; setUserInfo replaces it, and getUserInfo
 * returns that same object.
 */
package com.quicksdk;

import com.quicksdk.entity.UserInfo;

/**
 * 当前登录的用户, 未登录时为 null
 */
public class User {
    private static User instance = null;
    private UserInfo userInfo = null;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
