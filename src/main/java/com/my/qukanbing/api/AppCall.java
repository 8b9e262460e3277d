package com.my.qukanbing.api;

/**
 * 异步结果回调：callback 报告成功（code 表示结果种类），onError 报告失败
 */
public interface AppCall {
    /**
     * The meaning of code and msg is set by each caller.
     */
    void callback(int code, Object msg);

    void onError(int code, Object msg);
}
