package com.renlelio.base.se;

/**
 * SE助手用的日志，与SDK的日志相同
 */
public class LogHelper extends com.renlelio.www.mobileshieldsdk.util.LogHelper {
}
