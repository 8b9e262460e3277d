/*
 * Base screen that creates its presenter, attaches itself as the presenter's view before init
 * runs, and detaches it in onDestroy.
 */
package com.solraLin.androidsm2.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基类: sets the layout, attaches the presenter, then calls init.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends Activity implements BaseView {
    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init, so findViewById calls made in init find their views.
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: a subclass must itself implement V, or later calls through the view
            // fail with ClassCastException.
            presenter.attachView(this, (V) this);
        }
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
