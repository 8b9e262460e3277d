/*
 * Activity that offers an update, then downloads and opens the APK, driven by the desc, url and
 * versionType intent extras. onCreate checks the url and shows the prompt dialog; tapping update
 * swaps it for the progress dialog and starts doDownload. Progress and errors pass through the
 * total and count fields and empty messages to mHandler, and a finished download goes straight to
 * install. A versionType of "1" marks an update that the prompt offers no cancel button for.
 */
package com.my.qukanbing.ui.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.util.Utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客户端自动更新组件
 */
public class UpdateVersion extends Activity implements View.OnClickListener {
    private static final String TAG = UpdateVersion.class.getName();

    /**
     * Message codes for mHandler; they have the same values as in the settings screen.
     */
    protected static final int GUI_STOP_NOTIFIER = 0x0108;
    protected static final int GUI_THREADING_NOTIFIER = 0x0109;
    protected static final int GUI_ERROR_NOTIFIER = 0x0110;

    /**
     * Holds one dialog at a time: the prompt, the progress dialog or the error dialog. Each
     * replacement dismisses the previous one, and onDestroy dismisses whatever is left.
     */
    private Dialog dialog = null;
    ProgressBar progressBar = null;
    /**
     * Sizes from the latest progress callback, which mHandler reads to compute the percentage.
     */
    private long total = 30000000;
    private long count = 0;
    private String desc = "";
    private String url = "";
    private String versionType = "";

    /* 下载包安装路径 */
    File apkfile = null;


    float progress = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null)
            dialog.dismiss();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desc = getIntent().getStringExtra("desc");

        url = getIntent().getStringExtra("url");
        versionType = getIntent().getStringExtra("versionType");

        // A null or empty url ends the activity with an error tip before any dialog is shown.
        if (url == null || "".equals(url)) {
            Utils.showTipError("下载地址出错");
            finish();
        } else {
            updateVerDialog();
        }
    }

    public void updateVerDialog() {
        dialog = new Dialog(UpdateVersion.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_versiontips);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        // For versionType "1", the cancel button and its divider line are hidden, leaving only the
        // update action.
        if ("1".equals(versionType)) {
            tv_cancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.v_line).setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
        }
        // desc is rendered as HTML and then concatenated into a String, so the text loses its
        // formatting spans.
        content.setText(Html.fromHtml(desc) + "");
        tv_update.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        dialog.show();
    }

    /**
     * 显示下载进度对话框
     */
    public void updateVerProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(UpdateVersion.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_versionprogresdialog);
        TextView tv_cancelupdate = (TextView) dialog.findViewById(R.id.tv_cancelupdate);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // The cancel text is routed to onClick's tv_cancelupdate branch.
        tv_cancelupdate.setOnClickListener(this);
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GUI_STOP_NOTIFIER:
                    // Closes the progress dialog and asks whether to overwrite-install: install
                    // then finish, or just finish.
                    dialog.dismiss();
                    new AlertDialog.Builder(UpdateVersion.this)
                            .setCancelable(false)
                            .setTitle("安装提示")
                            .setMessage("是否覆盖安装" + Constants.APP_NAME + "客户端")
                            .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    install();
                                    finish();
                                }
                            })
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    break;
                case GUI_THREADING_NOTIFIER:
                    // Computes the percentage as count*100/total in long arithmetic; for example,
                    // 750,000 of 3,000,000 bytes gives 25.
                    progressBar.setProgress((int) (count * 100 / total));

                    break;
                case GUI_ERROR_NOTIFIER:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The error dialog is stored in dialog so that onDestroy can dismiss it.
                    dialog = new AlertDialog.Builder(UpdateVersion.this)
                            .setCancelable(false)
                            .setTitle("客户端更新错误")
                            .setMessage("造成您的不便,我们深感抱歉,如需帮助,请您联系我们,谢谢 !")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    finish();
                                }
                            }).show();
                    break;

            }
        }
    };

    private void install() {
        if (apkfile == null) {
            Utils.showTipInfo("APK文件为空");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancelupdate:// 取消更新
                // Stops the tagged download and closes the activity.
                OkGo.getInstance().cancelTag(this);
                finish();
                break;
            case R.id.tv_cancel:// 取消更新提示
                // For versionType "1", declining the update exits the whole process with
                // System.exit(0) instead of only closing this screen.
                if ("1".equals(versionType)) {
                    System.exit(0);
                } else {
                    finish();
                }
                break;
            case R.id.tv_update:// 马上更新 , 展示进度条;
                // The progress dialog appears at once; doDownload's onBefore builds it again and
                // dismisses this one first.
                updateVerProgressDialog();
                doDownload();
                break;
        }
    }

    public void doDownload() {
        // url is always treated as relative and appended to Constants.default_citys[2].
        String srurl = Constants.default_citys[2] + url;
        OkGo.post(srurl)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Stores the downloaded file and installs it at once.
                        apkfile = file;
                        install();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        updateVerProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        total = totalSize;
                        count = currentSize;
                        mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
                    }
                });
    }
}
