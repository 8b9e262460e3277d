// Stand-in for the chat SDK's TIMLogLevel: log levels of the SDK config.
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
