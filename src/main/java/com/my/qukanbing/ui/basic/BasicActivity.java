/*
 * Base class for screens, giving them a lazily found title bar, one shared loading dialog and
 * analytics session reporting. The analytics pause and resume calls are tied to onPause and
 * onResume. Every title helper goes through getTitleBar and does nothing when the current layout
 * has no view with id titlebar. The helpers work only after the subclass has called
 * setContentView.
 */
package com.my.qukanbing.ui.basic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.my.qukanbing.R;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleBar;
import com.my.qukanbing.view.dialog.Loading;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */
public abstract class BasicActivity extends FragmentActivity {
    public static final String TAG = BasicActivity.class.getSimpleName();
    protected Loading loading;
    protected Handler mHandler = null;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            // A null lookup is not cached, so a call made before setContentView just tries again
            // on the next call.
            titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        }
        return titleBar;
    }

    public void addActivity() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the resume call in onResume so the analytics library can time how long each
        // screen is shown.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showLoading(String text) {
        // One Loading dialog per activity: it is created on the first call and reused by later
        // showLoading and hideLoading calls.
        if (loading == null) {
            loading = new Loading(this);
        }
        // A null or empty text, as judged by Utils.isNull, shows the default label "加载中", for
        // example showLoading("").
        loading.setDialogLabel(Utils.isNull(text) ? "加载中" : text);
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called, because no dialog exists yet.
        if (loading != null) {
            loading.hide();
        }
    }

    /**
     * 设置titlebar左边布局的点击监听，为空时点击关闭页面
     *
     * @param listener
     */
    public void setTitleBackListener(OnClickListener listener) {
        // A non-null listener replaces the left-area handler. A null one installs a handler that
        // finishes this activity.
        if (listener != null) {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setLeftLayoutClickListener(listener);
            }
        } else {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setLeftLayoutClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 设置TitleBar标题
     *
     * @param titlestring
     */
    public void setTitleText(String titlestring) {
        // A null or empty title is written as "", so any earlier title is cleared rather than left
        // in place.
        if (!Utils.isNull(titlestring)) {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle(titlestring);
            }
        } else {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle("");
            }
        }
    }

    public void setTitleRightImage(int imgageresid, OnClickListener rightClickListener) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            // Each call makes the right area visible and replaces its image and listener. Nothing
            // in this class hides that area again.
            titleBar.setRightLayoutVisibility(View.VISIBLE);
            titleBar.setRightImageResource(imgageresid);
            titleBar.setRightLayoutClickListener(rightClickListener);
        }
    }

    public void setTitleLeftTwo(OnClickListener leftTwoClickListener) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setLeftLayoutTwoVisibility(View.VISIBLE);
            // The second left button always uses the close drawable; callers choose only its click
            // action.
            titleBar.setLeftTwoImageResource(R.drawable.close);
            titleBar.setLeftLayoutTwoClickListener(leftTwoClickListener);
        }
    }

    public void showTitle() {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle() {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

}
