/*
 * Runs identity face verification through the Zhima open platform and the Alipay app, in two
 * phases linked by the static biz_no. startFace encrypts and signs an initialize request on a
 * background thread, posts it, stores the decrypted biz_no and signals the handler. The handler's
 * case 0 then calls getUrl, which builds a redirect URL that doVerify opens in Alipay, or offers
 * to install Alipay when it is missing. Later, QueryNum sends a query for that biz_no and posts
 * the passed flag to the handler, which reports 1 or 0 to the listener.
 */
package com.my.qukanbing.ui.realname;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.antgroup.zmxy.openplatform.api.DefaultZhimaClient;
import com.antgroup.zmxy.openplatform.api.ZhimaApiException;
import com.antgroup.zmxy.openplatform.api.internal.util.RSACoderUtil;
import com.antgroup.zmxy.openplatform.api.internal.util.WebUtils;
import com.antgroup.zmxy.openplatform.api.request.ZhimaCustomerCertificationCertifyRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceUtils {
    /**
     * Created on the first getInstance call and then reused; each startFace and QueryNum call
     * overwrites the context, path and listener fields.
     */
    private static FaceUtils faceUtils;
    private Context context;
    /**
     * Static, so the pending certification number outlives instances. It is cleared only after a
     * query returns a result; a failed query keeps it for the next one.
     */
    private static String biz_no = "";
    /**
     * Return URL given to the certify request; startFace sets it.
     */
    private String path = "";
    /**
     * Endpoint for the initialize and query calls, read from a string resource.
     */
    private String IP = BaseApplication.getContext().getString(R.string.zhima_url);
    private String app_id = "YOUR_APP_ID";
    private String private_key = "自己的私钥";
    private String public_key = "支付宝的公钥（不是应用公钥，别搞错了）";

    /**
     * Receives the query outcome: type 1 when passed is true, otherwise 0, with a null object.
     */
    public static interface AdapterViewClickListener {
        public void adapterViewClick(int type, Object o);
    }

    private AdapterViewClickListener clickListener;

    /**
     * The first call also builds the handler field, which binds to the calling thread's Looper.
     * That first call must therefore come from a thread that has one, such as the main thread.
     */
    public static FaceUtils getInstance() {
        if (faceUtils == null) {
            faceUtils = new FaceUtils();
        }
        return faceUtils;
    }

    /**
     * Starts phase one. name and id_num go into identity_param, and path becomes the return URL
     * that getUrl uses later.
     */
    public void startFace(Context context, final String name,
                          final String id_num, String path) {
        this.path = path;
        this.context = context;
        // The RSA work runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String params = "";
                String sign = "";
                JSONObject identity_param = new JSONObject();
                try {
                    identity_param.put("identity_type", "CERT_INFO");
                    identity_param.put("cert_type", "IDENTITY_CARD");
                    identity_param.put("cert_name", name);
                    identity_param.put("cert_no", id_num);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                long time = System.currentTimeMillis();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                // The transaction id embeds the current time to the second between fixed text, so
                // it changes at most once per second.
                String signCanshu = "transaction_id=ZGYD"
                        + simpleDateFormat.format(time)
                        + "0001234&product_code=w1010100000000002978"
                        + "&biz_code=FACE&identity_param="
                        + identity_param.toString() + "&ext_biz_param={}";
                // The same query string is encrypted with the platform public key for params and
                // signed with the private key for sign. If either step throws, an empty string is
                // posted in its place.
                try {
                    params = RSACoderUtil.encrypt(signCanshu, "UTF-8",
                            public_key);
                    sign = RSACoderUtil.sign(signCanshu, "UTF-8", private_key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                map.put("app_id", app_id);
                map.put("charset", "UTF-8");
                map.put("method", "zhima.customer.certification.initialize");
                map.put("version", "1.0");
                map.put("platform", "zmop");
                map.put("params", params);
                map.put("sign", sign);
                PostRequest request = OkGo.post(IP).params(map);
                request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(String body, Call call,
                                          Response response) {
                        try {
                            // biz_response is decrypted with the private key and its biz_no
                            // stored. Any failure is only logged, which leaves biz_no as it was
                            // and sends no message, so no verification page opens.
                            JSONObject jsonObject = new JSONObject(body);
                            String jieresult = RSACoderUtil.decrypt(
                                    jsonObject.getString("biz_response"),
                                    private_key, "UTF-8");
                            Log.i("mtj", "解密== " + jieresult);
                            JSONObject jObject = new JSONObject(jieresult);
                            biz_no = jObject.getString("biz_no");
                            // Message 0 continues to getUrl on the handler's thread.
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("mtj", "result 解密e= " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response,
                                        Exception e) {
                        super.onError(call, response, e);
                        // A network error shows a tip and ends the flow without touching biz_no.
                        Utils.showTip("网络异常");
                        Log.i("mtj", "result e= " + e.getMessage());
                    }
                });
            }
        }).start();
    }

    /**
     * Message 0 continues phase one; message 1 carries the query result as a string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getUrl();
                    break;

                case 1:
                    String passed = (String) msg.obj;
                    // Only the exact text true counts as success. An empty value from a failed
                    // query reports 0.
                    if ("true".equals(passed)) {
                        // 认证成功
                        clickListener.adapterViewClick(1, null);

                    } else {
                        // 认证失败
                        clickListener.adapterViewClick(0, null);
                    }

                    // Any non-empty answer clears it, including false.
                    if (!TextUtils.isEmpty(passed)) {
                        biz_no = "";
                    }
                    break;
            }
        }

    };

    /**
     * Builds a certify request from biz_no and path and has the Zhima client sign it into a
     * redirect URL. That URL is passed to doVerify with the context saved by startFace; on a
     * ZhimaApiException the error is logged and nothing opens.
     */
    public void getUrl() {
        ZhimaCustomerCertificationCertifyRequest request = new ZhimaCustomerCertificationCertifyRequest();
        request.setPlatform("zmop");
        request.setBizNo(biz_no);
        request.setReturnUrl(path);
        DefaultZhimaClient zhimaClient = new DefaultZhimaClient(
                "https://zmopenapi.zmxy.com.cn/openapi.do", app_id, private_key,
                public_key);
        try {
            // The generated URL is logged and then opened for verification.
            String url = zhimaClient.generatePageRedirectInvokeUrl(request);
            Log.i("mtj", "开始认证url==" + url);
            doVerify(context, url);
        } catch (ZhimaApiException e) {
            e.printStackTrace();
            Log.i("mtj", "开始认证错误==" + e.getMessage());
        }
    }

    /**
     * Decrypts a string with the private key and returns an empty string when decryption throws.
     */
    public String Result(String params) {
        String result = "";
        try {
            result = RSACoderUtil.decrypt(params, private_key, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stores the listener first. When biz_no is empty it does nothing more, so the listener is
     * never called in that case.
     */
    public void QueryNum(AdapterViewClickListener clickListener) {
        this.clickListener = clickListener;
        if (!TextUtils.isEmpty(biz_no)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String params = "";
                    String sign = "";
                    String signCanshu = "biz_no=" + biz_no;
                    try {
                        params = RSACoderUtil.encrypt(signCanshu, "UTF-8",
                                public_key);
                        sign = RSACoderUtil.sign(signCanshu, "UTF-8",
                                private_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("app_id", app_id);
                    map.put("charset", "UTF-8");
                    map.put("method", "zhima.customer.certification.query");
                    map.put("version", "1.0");
                    map.put("platform", "zmop");
                    map.put("params", params);
                    map.put("sign", sign);

                    String passed = "";
                    try {
                        // WebUtils.doPost blocks, with 15000 ms connect and read timeouts, which
                        // is why this runs on its own thread.
                        String result = WebUtils.doPost(IP, map, 15000, 15000);
                        JSONObject jsonObject = new JSONObject(result);
                        String jieresult = RSACoderUtil
                                .decrypt(jsonObject.getString("biz_response"),
                                        private_key, "UTF-8");
                        JSONObject jObject = new JSONObject(jieresult);
                        Log.i("mtj", "认证结果==" + jObject.toString());
                        passed = jObject.getString("passed");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("mtj", "认证结果=e=" + e.getMessage());
                    }
                    // The result, which is empty after any failure above, goes to the handler as
                    // message 1, so the listener runs on the handler's thread.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = passed;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * When an app handles the alipays scheme, the verification URL is URL-encoded into its url
     * parameter and opened. Otherwise a dialog offers to open the Alipay mobile site.
     */
    public void doVerify(final Context context, String url) {
        if (hasApplication(context)) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri
                    .parse("alipays://platformapi/startapp?appId=20000067&url="
                            + URLEncoder.encode(url)));
            context.startActivity(action);
        } else {
            DialogUtil.show(context, 1, "提示", "支付宝未安装", null, "马上安装",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri
                                    .parse("https://m.alipay.com"));
                            // NEW_TASK allows this to start from a Context that is not an
                            // Activity.
                            action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(action);
                        }
                    }, null);
        }
    }

    /**
     * Returns true when at least one activity resolves a VIEW intent for the alipays scheme.
     */
    public boolean hasApplication(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        return (list != null && list.size() > 0);
    }
}
