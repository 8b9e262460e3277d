/*
 * Wraps OkGo's string callback around one request: onBefore may show a loading dialog,
 * convertSuccess parses the body into a ResponseBean kept on the callback, onSuccess routes that
 * bean by its error code, and onAfter dismisses the dialog. The parsed bean lives in a field
 * between convertSuccess and onSuccess, so each callback object carries state for one request at a
 * time.
 */
package com.my.qukanbing.net;

import android.app.Activity;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.view.dialog.Loading;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 平台请求回调。平台应答体为 JSON：
 * {"errorcode":"0","msg":"...","response":{...},"responseItem":[...]}
 * errorcode 为 "0" 时回调 onSuccess，否则回调 onFail；response、responseItem 以 JSON 文本交给调用方。
 * 网络失败、HTTP 错误或应答体不是 JSON 时回调 onError。
 *
 * @param <T> 仅作标注，应答总是 ResponseBean
 */
public class RequestCallback<T> extends StringCallback {

    public static final String TAG = "RequestCallback";
    public static final String SUCCESS = "0";

    /** 是否由本回调在请求期间显示加载框（请求以 Activity 为 tag 时显示在该页面上） */
    private boolean showLoading = true;
    private Loading loading;
    private ResponseBean responseBean;

    public RequestCallback() {
    }

    /**
     * false turns off the loading dialog for this callback.
     */
    public RequestCallback(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        Object tag = request.getTag();
        // The dialog is shown only when loading is enabled, the tag is an Activity and that
        // Activity is not finishing, because a dialog on a closing window may fail to attach.
        if (showLoading && tag instanceof Activity && !((Activity) tag).isFinishing()) {
            loading = new Loading((Activity) tag);
            loading.setDialogLabel("加载中");
            loading.show();
        }
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        // body().string() consumes the body, so the raw text is returned to OkGo and the parsed
        // form is kept separately.
        String body = response.body().string();
        JSONObject json = new JSONObject(body);
        ResponseBean bean = new ResponseBean();
        bean.setErrorcode(text(json, "errorcode"));
        bean.setMsg(text(json, "msg"));
        bean.setResponse(text(json, "response"));
        bean.setResponseItem(text(json, "responseItem"));
        // Stored for onSuccess(String, Call, Response), which reads this bean instead of parsing
        // the body again.
        responseBean = bean;
        return body;
    }

    private static String text(JSONObject json, String key) throws Exception {
        // A JSON null and a missing key both give null; objects and arrays come back as JSON text,
        // and numbers as their string form, so an errorcode sent as the number 0 still becomes
        // "0".
        return json.isNull(key) ? null : json.get(key).toString();
    }

    @Override
    public void onSuccess(String body, Call call, Response response) {
        // SUCCESS.equals avoids a NullPointerException when errorcode is absent; that case goes to
        // onFail.
        if (SUCCESS.equals(responseBean.getErrorcode())) {
            onSuccess(responseBean);
        } else {
            onFail(responseBean);
        }
    }

    /**
     * 平台处理成功
     */
    public void onSuccess(ResponseBean jsonBean) {
    }

    /**
     * 平台返回错误码；提示由调用方决定，这里只记录日志
     */
    public void onFail(ResponseBean jsonBean) {
        LOG.e(TAG, "errorcode=" + jsonBean.getErrorcode() + " msg=" + jsonBean.getMsg());
    }

    /**
     * 网络或应答解析失败；提示由调用方决定，这里只记录日志
     */
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        LOG.e(TAG, "request error: " + e);
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        // The null check covers requests that showed no dialog, and clearing the field stops a
        // later request on the same callback from dismissing an old dialog.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
