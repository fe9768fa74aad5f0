package com.caldarex.messagesdk.entity;

/**
 * 注册结果, code 0 为成功
 */
public class RegistResult {
    /**
     * Starts at -1, so a result whose code is never filled in reads as a failure rather than a
     * success.
     */
    private int code = -1;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Holds the server info and the sign; both stay null when absent.
     */
    public static class Data {
        private MsgServInfo msgServInfo;
        private String sign;

        public MsgServInfo getMsgServInfo() {
            return msgServInfo;
        }

        public String getSign() {
            return sign;
        }
    }
}
