// Stand-in for the chat SDK's TIMCallBack: result of a chat call (login).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
