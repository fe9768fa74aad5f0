/*
 * Platform and version values fixed at construction; the class has no getters.
 */
package com.caldarex.messagesdk.entity;

/**
 * 本SDK的信息
 */
public class ClientInfo {
    private final String platform = "android";
    private final String sdkVersion = "1.0";
}
