package com.solraLin.androidsm2.util;

/**
 * 日志, the same as the shield's.
 */
public class LogUtils extends com.renlelio.www.mobileshieldsdk.util.LogHelper {
}
