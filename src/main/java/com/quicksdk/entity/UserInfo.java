package com.quicksdk.entity;

/**
 * Mutable record of the logged-in user's UID, name, token and isQGPay flag; Example fills one and
 * passes it to User.setUserInfo before paying. isQGPay is false unless set.
 */
public class UserInfo {
    private String UID;
    private String userName;
    private String token;
    private boolean isQGPay;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsQGPay() {
        return isQGPay;
    }

    public void setIsQGPay(boolean isQGPay) {
        this.isQGPay = isQGPay;
    }
}
