package com.my.qukanbing.util;

/**
 * 暂存待执行的功能：页面点击的功能名先存这里，MainActivity.onResume 取出并执行（执行前清空）。
 */
public class TmpIntentUtil {
    /**
     * Process-wide and held only in memory. An empty string means nothing is pending.
     */
    private static String functionName = "";

    public static String getFunctionName() {
        return functionName;
    }

    public static void setFunctionName(String name) {
        functionName = name;
    }
}
