package com.renlelio.www.mobileshieldsdk.interfaces;

/**
 * 手机盾异步接口的结果回调
 */
public interface ResultForShieldInterface {
}
