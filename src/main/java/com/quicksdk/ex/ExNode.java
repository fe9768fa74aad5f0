/*
 * Node name constants for reportError; PAY marks payment errors.
 */
package com.quicksdk.ex;

/**
 * 异常上报的结点
 */
public final class ExNode {
    public static final String PAY = "ex_pay";

    private ExNode() {
    }
}
