/*
 * Presenter base bound to one view and its Context. attachView stores both, registers the two
 * server URLs in ApiFactory, and then calls onStart, so subclasses can use getApi from onStart on.
 * Streams passed through bindToLifeCycle end when detachView fires the detached subject.
 */
package com.solraLin.androidsm2.base;

import android.content.Context;

import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.BaseData2;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class BasePresenter<V extends BaseView> {
    protected V view;
    private Context context;
    /**
     * A PublishSubject reaches only its current subscribers, so takeUntil ends the streams that
     * are subscribed when detachView runs.
     */
    private final PublishSubject<Object> detached = PublishSubject.create();

    public void attachView(Context context, V view) {
        // Context is set first because onViewAttach reads string resources through it.
        this.context = context;
        this.view = view;
        onViewAttach();
        onStart();
    }

    public void detachView() {
        detached.onNext(null);
    }

    /**
     * Registers the server addresses from the settings before the subclasses look for them.
     */
    protected void onViewAttach() {
        // ApiFactory is process-wide, so each key is registered once, by the first presenter that
        // is attached.
        if (!ApiFactory.getFactory().checkBaseUrlAdded("BaseUrl_Key")) {
            ApiFactory.getFactory().add("BaseUrl_Key", context.getString(R.string.sm2_base_url));
        }
        if (!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key")) {
            ApiFactory.getFactory().add("AuthUrl_Key", context.getString(R.string.sm2_auth_url));
        }
    }

    public abstract void onStart();

    protected Context getContext() {
        return context;
    }

    protected <T> T getApi(String key, Class<T> service) {
        return ApiFactory.getFactory().create(key, service);
    }

    /**
     * Drops the results that arrive after the view is gone.
     */
    protected <T> Observable.Transformer<T, T> bindToLifeCycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.takeUntil(detached);
            }
        };
    }

    protected String getErrorMessage(Throwable e) {
        // Falls back to toString, for example for an exception created without a message.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    protected String getFailedMessage(BaseData data) {
        // A null envelope, meaning no answer body, is reported with a fixed text.
        return data == null ? "请求失败" : data.resultMessage;
    }

    protected String getFailedMessage(String msg, BaseData data) {
        return data == null ? msg : msg + ":" + data.resultMessage;
    }

    protected String getFailedMessage(String msg, BaseData2 data) {
        return data == null ? msg : msg + ":" + data.resultMsg;
    }
}
