package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 界面操作（如修改口令）的回调结果
 */
public class CommonResultVo extends ResultVo {
}
