// Stand-in for the chat SDK's TIMValueCallBack: result of a chat call that hands back a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
