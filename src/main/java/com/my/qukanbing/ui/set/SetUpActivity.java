/*
 * Settings screen that links each row to an action: opening the password, phone-number, statement
 * and about screens, switching message notifications on the server, logging out, and checking for,
 * downloading and installing a new APK. onCreate binds the views, and initView then fills them
 * from UserUtils and attaches the listeners. The update path runs updateVer, then getVersionInfo,
 * then doDownload once the user confirms, and finally install when the file arrives. Download
 * progress goes from the OkGo file callback into the total and count fields and an empty message
 * to mHandler, which draws it on the progressBar that updateVerProgressDialog creates.
 */
package com.my.qukanbing.ui.set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.UpdateInfo;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.changemobileno.ChangeMobileNoActivity;
import com.my.qukanbing.ui.user.ModifyPasswordActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置页面
 */
public class SetUpActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler's switch; the three values only need to differ from each other.
     */
    protected static final int GUI_STOP_NOTIFIER = 0x0108;
    protected static final int GUI_THREADING_NOTIFIER = 0x0109;
    protected static final int GUI_ERROR_NOTIFIER = 0x0110;

    private ImageView btn_back;
    private TextView titletext;
    private TextView tv_version;
    private CheckBox cb_receive_msg;
    private TextView tv_modify_password, tv_check_update, tv_statement, tv_about, tv_account;
    private RelativeLayout rl_change_mobileno;
    private Button btn_logout;
    private TextView tv_dev;

    /* 文件保存的路径 */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/jqTemp/";
    /**
     * Holds the download-progress dialog; updateVerProgressDialog dismisses any previous one
     * before replacing it, so repeated downloads do not stack windows.
     */
    private Dialog dialog = null;
    /**
     * Assigned only when the progress dialog is built, so mHandler's progress branch depends on
     * updateVerProgressDialog having run; doDownload ensures this by building the dialog in
     * onBefore.
     */
    ProgressBar progressBar = null;
    /**
     * Byte sizes of the running download. Every progress callback overwrites them before posting
     * to mHandler, which turns them into a percentage.
     */
    private long total = 30000000;
    private long count = 0;
    /**
     * Downloaded APK, handed from the download callback to install; it stays null until a download
     * succeeds.
     */
    File apkfile = null;

    private String userId, receiveFlag;  // 消息提醒的标识。1-接收消息提醒；2-不接收消息提醒。

    /**
     * Counts taps on the title for the tip in onClick.
     */
    int clicktimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in AppManager's activity list.
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_setup);
        findViewById();
        initView();

        // Reports the visit to Umeng analytics under the event id logout_setting.
        MobclickAgent.onEvent(this, "logout_setting");
    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        tv_version = (TextView) findViewById(R.id.tv_version);
        cb_receive_msg = (CheckBox) findViewById(R.id.cb_receive_msg);
        tv_modify_password = (TextView) findViewById(R.id.tv_modify_password);
        tv_check_update = (TextView) findViewById(R.id.tv_check_update);
        tv_statement = (TextView) findViewById(R.id.tv_statement);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_account = (TextView) findViewById(R.id.tv_account);
        rl_change_mobileno = (RelativeLayout) findViewById(R.id.rl_change_mobileno);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        tv_dev = (TextView) findViewById(R.id.tv_dev);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titletext.setText("设置");
        titletext.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_modify_password.setOnClickListener(this);
        tv_check_update.setOnClickListener(this);
        tv_statement.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        rl_change_mobileno.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        // The logout button is hidden when no user is logged in, because there is no session to
        // clear.
        if (UserUtils.isLogined(this)) {
            btn_logout.setVisibility(View.VISIBLE);
        } else {
            btn_logout.setVisibility(View.GONE);
        }

        // 设置版本号
        tv_version.setText("版本号：" + Utils.getVersion(this));

        // 设置消息提醒状态
        userId = UserUtils.getUser(this).getUser().getUserId();
        receiveFlag = UserUtils.getUserReceiveFlag(this);
        // Any value other than "2", including null, shows the switch as on, so notifications
        // default to enabled.
        if ("2".equals(receiveFlag)) {
            cb_receive_msg.setChecked(false);
        } else {
            cb_receive_msg.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so restoring the saved state
        // sends no request; only user toggles reach updateReceiveFlag.
        cb_receive_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    receiveFlag = "1";
                } else {
                    receiveFlag = "2";
                }

                // 更新
                updateReceiveFlag(userId, receiveFlag);
            }
        });

        // 账号：从缓存中取到MobileNo字段，获得特定格式 例如 138 **** 1234
        String mobileNo = UserUtils.getUser(this).getUser().getMobileNo();
        String starMobile = Utils.getStarMobile(mobileNo);
        tv_account.setText(starMobile);

        tv_dev.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.titletext:
                // The tip appears on the fourth tap. Taps 1 to 3 only count; tap 4 makes
                // clicktimes 4 > 3, which resets it to 0 and starts a new cycle.
                clicktimes++;
                if (clicktimes > 3) {
                    clicktimes = 0;
                    Utils.showTip("已转移 > 开发者设置");
                }
                break;
            case R.id.tv_modify_password:
                if (UserUtils.needLogined(this)) {
                    Utils.start_Activity(this, ModifyPasswordActivity.class);
                }
                break;
            case R.id.tv_check_update:
                updateVer();
                break;
            case R.id.tv_statement:

                Utils.start_Activity(this, StatementActivity.class);
                break;
            case R.id.tv_about:
                Utils.start_Activity(this,AboutActivity.class);
                break;
            case R.id.rl_change_mobileno:
                if (UserUtils.needLogined(this)) {
                    Utils.start_Activity(this, ChangeMobileNoActivity.class);
                }
                break;
            case R.id.btn_logout:
                MobclickAgent.onEvent(this, "logout_logout");

                // Clears the stored user and the IM session first, then closes this screen before
                // broadcasting the logout.
                UserUtils.clearUser(this);
                UserUtils.logoutIm();
                finish();

                // 通知首页用户已退出登录
                BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_LOGOUT, null);
                break;
        }
    }

    /**
     * 修改消息提醒状态
     */
    public void updateReceiveFlag(String userId, final String receiveFlag) {
        RequestParams params = new RequestParams(this, "UpdReceiveFlag");
        // Only receiveFlag is added to the request; RequestParams is built with the operation name
        // UpdReceiveFlag.
        params.put("receiveFlag", receiveFlag);

        OkGo.post(RequestParams.getMainplatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);

                        showLoading("正在更改消息设置，请稍等 …");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);

                        // 将消息的提示设置状态，保存到本地
                        UserUtils.saveUserReceiveFlag(SetUpActivity.this, receiveFlag);

                        hideLoading();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);

                        // The failure path shows the server message. hideLoading is called in both
                        // branches because this callback has no onAfter override.
                        Utils.showTipError(jsonBean.getMsg());
                        hideLoading();
                    }
                });
    }

    /**
     * 更新版本
     */
    public void updateVer() {
        // Makes sure the download folder on external storage exists before asking the server for
        // version info.
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        getVersionInfo();
    }


    /**
     * 检查更新 返回true表示无需更新，false表示需要更新
     * 本地版本号>=后台返回版本号时无需更新；版本号无法解析时也视为无需更新
     *
     * @param version 后台返回的新版本号
     * @return
     */
    private boolean checkupdate(String version) {
        // The result starts as true for any non-null version, so a version that fails to parse as
        // a double lands in the catch and still counts as up to date. Example: local 1.2 and
        // server 1.3 give 1.2 >= 1.3 false, so b becomes "1.3".equals("0000"), which is false,
        // meaning an update is needed. A server value of 1.0 skips the branch and returns true,
        // and null returns false.
        boolean b = version != null;
        try {
            if (version != null && !(Double.valueOf(Utils.getVersion(SetUpActivity.this)) >= Double.valueOf(version))) {
                b = version.equals("0000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * 获取版本号
     */
    public void getVersionInfo() {
        RequestParams params = new RequestParams(this, "Version");
        // The version lookup posts to Constants.accessUrl plus Constants.actionUrl with the
        // operation name Version.
        String url = Constants.accessUrl + Constants.actionUrl;
        OkGo.post(url)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在获取最新版本...");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);

                        Gson gson = new Gson();
                        // The response payload is parsed into UpdateInfo: versionno decides
                        // whether to update, versiondesc fills the dialog, and versionsrc is the
                        // download address.
                        final UpdateInfo updateInfo = gson.fromJson(jsonBean.getResponse().toString(), new TypeToken<UpdateInfo>() {
                        }.getType());

                        // When Utils.checkupdate reports that no update is needed, only a success
                        // tip is shown and no dialog opens.
                        if (Utils.checkupdate(SetUpActivity.this, updateInfo.getVersionno())) {// 无需更新
                            Utils.showTipSuccess("已是最新版本");
                            return;
                        }

                        // The confirm button of this dialog starts doDownload with versionsrc.
                        DialogUtil.show(SetUpActivity.this, 1, "发现新版本", updateInfo.getVersiondesc(), null, "马上更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 下载APK
                                doDownload(updateInfo.getVersionsrc());
                            }
                        }, null);

                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        Utils.showTipError(jsonBean.getMsg());
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after either outcome, so the loading indicator is hidden
                        // once whether the request succeeds or fails.
                        hideLoading();
                    }
                });
    }

    /**
     * 显示下载进度对话框
     */
    public void updateVerProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(SetUpActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_versionprogresdialog);
        TextView tv_cancelupdate = (TextView) dialog.findViewById(R.id.tv_cancelupdate);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        tv_cancelupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels every OkGo request tagged with this activity, which includes the
                // download started in doDownload, then closes the dialog.
                OkGo.getInstance().cancelTag(SetUpActivity.this);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Touches outside the dialog do not close it, so only the cancel text ends it while the
        // download runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void doDownload(String url) {
        // An empty url does nothing.
        if (Utils.isNull(url)) return;
        String srurl = url;
        // Any address not starting with "http" (a prefix that also covers https) is treated as
        // relative and prefixed with Constants.default_citys[2].
        if (!srurl.startsWith("http"))
            srurl = Constants.default_citys[2] + url;

        // The request is tagged with this activity so that the cancel action in the progress
        // dialog can stop it.
        OkGo.post(srurl)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        apkfile = file;
                        install();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog is built before the request starts, which also sets
                        // progressBar before any progress message arrives.
                        updateVerProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Stores the sizes and posts an empty message; mHandler reads the fields
                        // when it handles that message.
                        total = totalSize;
                        count = currentSize;
                        mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
                    }
                });
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that constructs the
     * activity; every branch shows UI from SetUpActivity.this.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GUI_STOP_NOTIFIER:
                    // Install prompt: confirming installs and closes the screen, declining only
                    // closes it.
                    DialogUtil.show(SetUpActivity.this, 1, "安装提示", "是否覆盖安装" + Constants.APP_NAME + "客户端", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            install();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    break;
                case GUI_THREADING_NOTIFIER:
                    // Multiplying before dividing keeps the percentage exact in long arithmetic.
                    // Example: 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
                    progressBar.setProgress((int) (count * 100 / total));
                    break;
                case GUI_ERROR_NOTIFIER:
                    // Error dialog whose button closes this screen.
                    DialogUtil.show(SetUpActivity.this, 2, "客户端更新错误", "造成您的不便,我们深感抱歉,如需帮助,请您联系我们,谢谢 !", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, null);
                    break;
            }
        }
    };

    private void install() {
        // With no downloaded file, install only shows a tip.
        if (apkfile == null) {
            Utils.showTipInfo("APK文件为空");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Opens the APK with a VIEW intent using a file Uri and the Android package MIME type,
        // then closes this screen.
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

}
