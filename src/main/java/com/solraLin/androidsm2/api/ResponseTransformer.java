package com.solraLin.androidsm2.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs the request on an io thread, hands the result to the main thread and ends it with the view.
 */
public class ResponseTransformer<T> implements Observable.Transformer<T, T> {
    /**
     * Each task is posted as a new message to a Handler on the main Looper.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });
    private final Observable.Transformer<T, T> lifeCycle;

    public ResponseTransformer(Observable.Transformer<T, T> lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        // The request runs on io and results are delivered on the main thread. compose comes last,
        // so the lifecycle transformer wraps the whole chain.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .compose(lifeCycle);
    }
}
