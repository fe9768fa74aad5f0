/*
 * Mutable holder with plain getters and setters and no synchronization, so callers that share one
 * across threads must guard it themselves.
 */
package com.caldarex.messagesdk.entity;

import java.util.concurrent.Future;

/**
 * 一条消息的发送次数与其超时任务
 */
public class FutureCount {
    private int count;
    private Future future;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }
}
