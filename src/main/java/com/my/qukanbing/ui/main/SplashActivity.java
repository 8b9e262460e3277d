/*
 * Shows the launch splash screen and decides where the user goes next. onCreate closes any extra
 * instance that is not the task root, computes the signing-certificate digest, asks InitApp to
 * check re-login, then plays the logo animation. When the animation ends, the stored firstEntry
 * flag picks the route: with no flag, the guide screen starts for result with request code 1, and
 * onActivityResult then calls startHomeActivity; with a flag, MainActivity starts directly. Both
 * routes store firstEntry as "1" and finish the splash.
 */
package com.my.qukanbing.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.my.qukanbing.MainActivity;
import com.my.qukanbing.R;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.Utils;
import com.tencent.open.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件描述：欢迎页（logo）
 */
public class SplashActivity extends BasicActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();
    private ImageView mSplashItem_iv = null;

    // 初始化布局控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is already running and the launcher starts the splash again, it is not the
        // root of its task, so it closes at once and the existing screens stay in front.
        if (!isTaskRoot()) {//保证应用的入口点只有一个
            finish();
            return;
        }
        //安全校验
        getSign(this);
        //检测重登
        InitApp.getInstance().checkReLogin(this);

        setContentView(R.layout.activity_splash);
        findViewById();
        initView();
    }

    protected void findViewById() {
        mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_i);
    }

    protected void initView() {

        // 获取动画资源
        Animation mSplashAnimation = AnimationUtils.loadAnimation(this,
                R.anim.splash_loading);
        // 设置动画监听
        mSplashAnimation.setAnimationListener(new Animation.AnimationListener() {

            // 动画开始
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            // 动画重复
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            // 动画结束，进行相应操作
            @Override
            public void onAnimationEnd(Animation arg0) {
                // TextUtils.isEmpty is true for both null and "", so the guide shows whenever no
                // firstEntry value has been saved yet.
                if (TextUtils.isEmpty(Dao.getInstance("showGuidance").getData(SplashActivity.this, "firstEntry"))) {
                    Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);//新手引导界面
                    // Request code 1 must match the check in onActivityResult, which is what moves
                    // on to the main screen after the guide closes.
                    Utils.startActivityForResult(SplashActivity.this, intent, 1);
                    SplashActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // 开始主界面
                    Intent intent1 = new Intent(SplashActivity.this, MainActivity.class);
                    // Extras from the intent that launched the splash are passed on to
                    // MainActivity, so data attached to the launch reaches it.
                    Bundle bundle = getIntent().getExtras();
                    if (null != bundle) {
                        intent1.putExtras(bundle);
                    }
                    // This is a static field on MainActivity and is set before the start; it falls
                    // back to 0 when the launch intent has no LaunchNewmsg extra.
                    MainActivity.LaunchNewmsgflag = getIntent().getIntExtra("LaunchNewmsg", 0);
                    startActivity(intent1);
                    SplashActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    // Saving the flag makes every later launch take this branch and skip the
                    // guide.
                    Dao.getInstance("showGuidance").save(SplashActivity.this, "firstEntry", "1");
                    finish();
                }
            }
        });

        // An exception here is only printed, and onCreate still returns normally.
        try {
            // 设置闪屏ImageView动画
            mSplashItem_iv.setAnimation(mSplashAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动主界面
     */
    public void startHomeActivity() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        // Unlike the direct route, this start passes only the welcome flag and not the splash's
        // own launch extras.
        i.putExtra("welcome", true);
        startActivity(i);
        SplashActivity.this
                .overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        Dao.getInstance("showGuidance").save(this, "firstEntry", "1");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the main screen opens whether the guide returned a
        // result or was backed out of.
        if (1 == requestCode) {
            startHomeActivity();
        }
    }


    /**
     * 获取签名md5值，出错时返回空串
     */
    public static String getSign(Context ctx) {
        // Starts as the empty string, which is the return value when any step below throws, for
        // example when the signature array is null or empty.
        String key = "";
        try {
            /** 通过包管理器获得指定包名包含签名的包信息 **/
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            /******* 通过返回的包信息获得签名数组 *******/
            Signature[] signatures = packageInfo.signatures;
            /******* 取第一个签名 *******/
            Signature sig = signatures[0];

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sig.toByteArray());
            byte[] digestMD5 = md5.digest();
            String md5Str = Util.toHexString(digestMD5);

            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(sig.toByteArray());
            byte[] digestSHA = sha1.digest();
            String shaStr = Util.toHexString(digestSHA);
            // The MD5 hex string is the value returned to callers.
            key = md5Str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }


    /**
     * Hashes the installed APK file found at getPackageCodePath with SHA-1, reading it in
     * 1024-byte chunks, and compares the hex digest with baseSHA.
     */
    public static void apkVerifyWithSHA(Context context, String baseSHA){
        String SHA_32 = null;
        String apkPath = context.getPackageCodePath();
        try {
            MessageDigest dex = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(new File(apkPath));
            for (int len; (len = fis.read(buffer)) != -1;) {
                dex.update(buffer, 0, len);
            }
            // Signum 1 makes the digest a positive number, and toString(16) gives lowercase hex
            // with no leading zeros, so a digest beginning 0x0a5f comes out as "a5f…", and baseSHA
            // must be in that same form to match.
            BigInteger bigInt = new BigInteger(1, dex.digest());
            SHA_32 = bigInt.toString(16);
            fis.close();
            boolean result = SHA_32.equals(baseSHA);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
