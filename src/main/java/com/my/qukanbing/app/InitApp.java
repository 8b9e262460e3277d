/*
 * Sets up static app configuration at startup and logs the current user into the IM service.
 * init() derives the dev and demo flags from their build defaults and saved preferences, copies
 * app name, action URL, host and city settings from resources into static Constants fields, picks
 * the saved or default city, then creates the local database. checkReLogin() forces one logout per
 * change of app version code. initTim() initializes the IM SDK and registers its listeners.
 * loginTim() logs the stored user in, first fetching and saving a signature from the server when
 * none is stored, and reports the result through an optional AppCall.
 */
package com.my.qukanbing.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.db.DatabaseHelper;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.si.bean.SecuritycardBean;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.PhoneUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendGroup;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Instance methods share no fields; what they compute goes to Constants, preferences or the SDK.
 */
public class InitApp {

    public static final String tag = InitApp.class.getName();
    /**
     * Created lazily by getInstance() on first use and reused afterwards.
     */
    public static InitApp instance;

    /**
     * Copied from Constants.dev when this class is initialized, which happens before any init()
     * call can overwrite Constants.dev. Keeping this copy lets each init() compute dev from the
     * build default instead of from a value an earlier call already flipped.
     */
    private static final boolean devtmp=Constants.dev;
    /**
     * Build-time demo flag, kept for the same reason as devtmp.
     */
    private static final boolean demotmp=Constants.demoModel;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static InitApp getInstance() {
        if (instance == null) {
            instance = new InitApp();
        }
        return instance;
    }

    /**
     * Rebuilds the global Constants from resources and preferences, then makes sure the local
     * database exists.
     */
    public void init(Context context, boolean isFirstInit) {
        // The saved devmod flag inverts the build default rather than setting dev outright. With
        // devtmp false, devmod true gives dev true. With devtmp true, devmod true gives dev false.
        // A devmod of false restores devtmp.
        boolean devflag=Dao.getInstance(Dao.cfgKey).getBoolean(context, "devmod");
        if(devflag){
            Constants.dev=!devtmp;
        }else{
            Constants.dev=devtmp;
        }
        // Demo mode follows the same rule: demomodel true yields the opposite of demotmp, and
        // false yields demotmp.
        boolean demoFlag=Dao.getInstance(Dao.cfgKey).getBoolean(context, "demomodel");
        if(demoFlag){
            Constants.demoModel=!demotmp;
        }else{
            Constants.demoModel=demotmp;
        }

        Constants.APP_NAME=context.getResources().getString(R.string.app_name);
        Constants.actionUrl=context.getResources().getString(R.string.actionUrl);
        Constants.hosts = context.getResources().getStringArray(R.array.host);
        // The host array is indexed directly, so it needs at least three entries. Dev uses index
        // 0, any other build uses index 2, and index 1 is not read here.
        if(Constants.dev) {
            Constants.HOST_URLS = Constants.hosts[0];
        }else {
            Constants.HOST_URLS = Constants.hosts[2];
        }

        // The city array is read by position, with indexes 0 to 5 as id, name, access URL, URL,
        // applist and yibaolist, so it needs at least six entries.
        Constants.default_citys = context.getResources().getStringArray(
                R.array.city);
        City city = new City();
        city.setCityId(Constants.default_citys[0]);
        city.setCity(Constants.default_citys[1]);
        city.setAccessUrl(Constants.default_citys[2]);
        city.setUrl(Constants.default_citys[3]);
        city.setApplist(Constants.default_citys[4]);
        city.setYibaolist(Constants.default_citys[5]);
        // The first init() saves this default city; a later one (after a city is chosen) keeps the saved city.
        if (isFirstInit) {
            UserUtils.saveCity(context, city);
        } else {
            city = UserUtils.getCity(context);
        }
        // The chosen city, default or saved, is spread into separate static Constants fields and
        // is also kept whole in Constants.city.
        Constants.city_id=city.getCityId();
        Constants.city_name=city.getCity();
        Constants.accessUrl=city.getAccessUrl();
        Constants.applist=city.getApplist();
        Constants.url=city.getUrl();
        Constants.yibaolist=city.getYibaolist();
        Constants.city=city;

        // The database is created only after Constants are filled. An IOException becomes an
        // Error, which passes through catch (Exception) blocks, so a failed creation does not let
        // startup carry on quietly.
        DatabaseHelper myDbHelper = new DatabaseHelper(context);
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }

    /**
     * Logs the user out once for each new version code. With 12 stored and 13 installed, it saves
     * 13, clears the stored user, logs out of IM and sends the main logout broadcast. The next
     * call sees 13 equal to 13 and does nothing. Storing the new code first keeps the logout from
     * repeating on later launches.
     */
    public void checkReLogin(Context activity) {
        int versionCode = PhoneUtil.getVersionCodeInt(activity);
        int v=Dao.getInstance(Dao.cfgKey).getInt(activity, "checkReLogin");
        if(v!=versionCode){
            Dao.getInstance(Dao.cfgKey).save(activity, "checkReLogin", versionCode);
            UserUtils.clearUser(activity);
            UserUtils.logoutIm();
            BroadCastUtil.MAIN(activity, BroadCastUtil.ACTION_MAIN_LOGOUT,null);
        }
    }

    /**
     * The given listener receives the SDK's user status events. The SDK is initialized with its
     * base config before the user config is built, and the user config is applied only at the end,
     * once every extension has wrapped it. Message storage is turned off, while the friend and
     * group caches are on.
     */
    public void initTim(Context activity,TIMUserStatusListener tIMUserStatusListener) {
        // Tencent IM SDK AppID
        int sdkAppId = 0;
        // 初始化 SDK 基本配置
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                .enableCrashReport(false);
        // 打开日志
        config.enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
        // 初始化
        TIMManager.getInstance().init(activity, config);
        // 基本用户配置
        TIMUserConfig userConfig = new TIMUserConfig()
                // 设置用户状态变更事件监听器
                .setUserStatusListener(tIMUserStatusListener)
                // 设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    // The connection, group, refresh, friendship and group-cache callbacks
                    // registered here only log; no state in this class changes when they fire.
                    @Override
                    public void onConnected() {
                        Log.i(InitApp.tag, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(InitApp.tag, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(InitApp.tag, "onWifiNeedAuth");
                    }
                })
                // 设置群组事件监听器
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i(InitApp.tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                // 设置会话刷新监听器
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(InitApp.tag, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i(InitApp.tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        // 消息拓展配置
        userConfig = new TIMUserConfigMsgExt(userConfig)
                // 关闭消息存储
                .enableStorage(false)
                // 开启消息已读回执
                .enableReadReceipt(true);
        // 好友关系链配置
        userConfig = new TIMUserConfigSnsExt(userConfig)
                // 开启好友关系链本地缓存
                .enableFriendshipStorage(true)
                // 设置好友关系链缓存改变事件监听器
                .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
                    @Override
                    public void OnAddFriends(List<TIMUserProfile> friends) {
                        Log.i(InitApp.tag, "OnAddFriends");
                    }

                    @Override
                    public void OnDelFriends(List<String> identifiers) {
                        Log.i(InitApp.tag, "OnDelFriends");
                    }

                    @Override
                    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
                        Log.i(InitApp.tag, "OnFriendProfileUpdate");
                    }

                    @Override
                    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
                        Log.i(InitApp.tag, "OnAddFriendReqs");
                    }

                    // These three handlers lack @Override, so the compiler will not report it if
                    // their signatures stop matching the listener interface.
                    public void OnAddFriendGroups(List<TIMFriendGroup> friendgroups) {
                        Log.i(InitApp.tag, "OnAddFriendGroups");
                    }

                    public void OnDelFriendGroups(List<String> names) {
                        Log.i(InitApp.tag, "OnDelFriendGroups");
                    }

                    public void OnFriendGroupUpdate(List<TIMFriendGroup> friendgroups) {
                        Log.i(InitApp.tag, "OnFriendGroupUpdate");
                    }
                });
        // 群组管理配置
        userConfig = new TIMUserConfigGroupExt(userConfig)
                // 开启群关系链本地缓存
                .enableGroupStorage(true)
                // 设置群关系链缓存改变事件监听器
                .setGroupAssistantListener(new TIMGroupAssistantListener() {
                    @Override
                    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.i(InitApp.tag, "onMemberJoin");
                    }

                    @Override
                    public void onMemberQuit(String groupId, List<String> members) {
                        Log.i(InitApp.tag, "onMemberQuit");
                    }

                    @Override
                    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.i(InitApp.tag, "onMemberUpdate");
                    }

                    @Override
                    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
                        Log.i(InitApp.tag, "onGroupAdd");
                    }

                    @Override
                    public void onGroupDelete(String groupId) {
                        Log.i(InitApp.tag, "onGroupDelete");
                    }

                    @Override
                    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
                        Log.i(InitApp.tag, "onGroupUpdate");
                    }
                });
        // Each extension constructor wraps the config from the step before it. The object passed
        // here therefore carries the base listeners plus the message, friendship and group
        // settings.
        TIMManager.getInstance().setUserConfig(userConfig);
        LOG.e(tag, "初始化腾讯TIM sdk  完成");
    }
    /**
     * Does nothing, and never calls appCall, when no user is logged in. The IM identifier is the
     * user id with a u_ prefix, so user id 42 logs in as u_42. A stored signature is used
     * directly; one that Utils.isNull reports as null triggers a server request first.
     */
    public void loginTim(final Context context, final AppCall appCall) {
        if (UserUtils.isLogined(context)) {
            final User user = UserUtils.getUser(context);
            final String identifier = "u_" + user.getUser().getUserId();
            final String userSig = user.getUser().getSig();
            if (Utils.isNull(userSig)) {
                // no cached signature: fetch one from the server before logging in
                RequestParams params = new RequestParams(context,"CommonInterface");
                params.put("action", "tencent_sig");
                // The request is tagged with this shared instance, so OkGo can cancel it by that
                // tag.
                PostRequest request = OkGo.post(RequestParams.getMainplatformUrl()).tag(this).params(params.getParams());
                request.execute(new RequestCallback() {

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        Gson gson = new Gson();
                        // Only the sig field of the parsed SecuritycardBean is used.
                        SecuritycardBean result = gson.fromJson(jsonBean.getResponse(), new TypeToken<SecuritycardBean>() {
                        }.getType());
                        // The new signature is stored on the user and saved before login, so later
                        // loginTim calls skip the request.
                        user.getUser().setSig(result.getSig());
                        UserUtils.saveUser(context, user);
                        // Goes to the private overload, so the logged-in check and the signature
                        // fetch are not repeated.
                        loginTim(context, appCall, identifier, result.getSig());
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Both failure paths report code 0. A server failure passes the server's
                        // message, and a transport error passes a fixed message.
                        if(appCall!=null){
                            appCall.onError(0, jsonBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if(appCall!=null){
                            appCall.onError(0,  "获取不到相关数据");
                        }
                    }
                });
            } else {
                loginTim(context, appCall, identifier, userSig);
            }
        }
    }

    /**
     * Performs the SDK login with the given identifier and signature. Success calls
     * appCall.callback with 1, failure forwards the SDK's code and description unchanged, and a
     * null appCall skips reporting.
     */
    private void loginTim(Context context, final AppCall appCall, String identifier, String userSig) {
        TIMManager.getInstance().login(
                identifier,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("loginTim", "login failed. code: " + code + " errmsg: " + desc);
                        if(appCall!=null){
                            appCall.onError(code,desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("loginTim", "login succ");
                        if(appCall!=null){
                            appCall.callback(1,"登录成功");
                        }
                    }
                });
    }

}
