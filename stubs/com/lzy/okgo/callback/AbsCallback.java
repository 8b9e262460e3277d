// Stand-in for okgo 2.x AbsCallback: turns the reply into T off the main thread, then gets the results on it.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called on the requesting thread before the request goes out. */
    public void onBefore(BaseRequest request) {
    }

    /** Reads a successful (2xx) reply on okhttp's thread; an exception here leads to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** Transport failure, an HTTP error status or a reply that convertSuccess could not read. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last in every case: t is null after an error, e is null after success. */
    public void onAfter(T t, Exception e) {
    }
}
