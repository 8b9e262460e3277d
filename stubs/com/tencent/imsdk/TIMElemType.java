// Stand-in for the chat SDK's TIMElemType: kinds of message elements.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Custom, GroupTips
}
