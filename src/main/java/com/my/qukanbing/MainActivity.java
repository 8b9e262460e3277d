/*
 * Hosts the app's main screen: five bottom tabs, each backed by a BasicMainFragment, plus a banner
 * that prompts the user to finish identity verification. On creation it asks for a
 * battery-optimisation exemption and checks that the stored city is still offered by the server.
 * It also looks for an app update, logs into the IM service and checks for unpaid bills.
 * Broadcasts sent with action "ACTION_MAIN" are fanned out to every tab fragment. An update is
 * downloaded and its signatures are checked against the installed app before the installer opens.
 * onResume runs any feature request left in TmpIntentUtil once the user passes that feature's
 * login and verification checks.
 */
package com.my.qukanbing;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityList;
import com.my.qukanbing.bean.UpdateInfo;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.main.BasicMainFragment;
import com.my.qukanbing.main.FindFragment;
import com.my.qukanbing.main.GoDoctorFragment;
import com.my.qukanbing.main.MineFragment;
import com.my.qukanbing.main.MineFragmentold;
import com.my.qukanbing.main.ShoppingMedFragment;
import com.my.qukanbing.main.SiFragment;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.auth.AuthActivity;
import com.my.qukanbing.ui.familyMember.FamilyMemberActivity;
import com.my.qukanbing.ui.godoctor.AppointListActivity;
import com.my.qukanbing.ui.godoctor.ChufangActivity;
import com.my.qukanbing.ui.godoctor.DepositActivity;
import com.my.qukanbing.ui.godoctor.ReportActivity;
import com.my.qukanbing.ui.godoctor.TakenoActivity;
import com.my.qukanbing.ui.godoctor.WaitingActivity;
import com.my.qukanbing.ui.mine.AttentionActivity;
import com.my.qukanbing.ui.mine.MedicalRecordActivity;
import com.my.qukanbing.ui.order.MyOrderActivity;
import com.my.qukanbing.ui.realname.ShiMingInfoActivity;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.ui.shoufukuan.ShoufukuanActivity;
import com.my.qukanbing.ui.si.CostQueryActivity;
import com.my.qukanbing.ui.si.GuaShiActivity;
import com.my.qukanbing.ui.si.PasswordManagerActivity;
import com.my.qukanbing.ui.si.PersonDocActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.si.YibaoPaymentQueryActivity;
import com.my.qukanbing.ui.si.YuerActivity;
import com.my.qukanbing.ui.si.ZhiKaActivity;
import com.my.qukanbing.ui.si.shiye.ShiyeActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.ui.user.UserActivity;
import com.my.qukanbing.ui.zhuyuan.InputNum;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.EaseNotifier;
import com.my.qukanbing.util.PhoneUtil;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.Loading;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.belriza.android.nanningauth.sdk.open.AuthRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also a TIMUserStatusListener, so the IM SDK's forced-offline and expired-signature events arrive
 * at onForceOffline and onUserSigExpired.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, TIMUserStatusListener {
    /**
     * Created lazily by showLoading and reused after that; hideLoading does nothing while it is
     * still null.
     */
    protected Loading loading;
    protected static final String TAG = "MainActivity";

    private BroadcastReceiver broadcastReceiver;
    private TIMMessageListener messageListener;
    /**
     * Filled by findView in the same order as fragments, so one index selects both a button and
     * its page.
     */
    private Button[] mTabs;
    /**
     * index is the tab just chosen and currentTabIndex the one showing; both start at 0, matching
     * the first tab that initView shows.
     */
    private int index;
    private int currentTabIndex;
    private BasicMainFragment[] fragments;
    private RelativeLayout mBingtips;
    private ImageView mIv_remove;
    private TextView mMessage, mTv_details;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first back
     * press always show it.
     */
    long exitTime = 0;

    public static int LaunchNewmsgflag = -1;

    GoDoctorFragment goDoctorFragment;
    ShoppingMedFragment shoppingMedFragment;
    SiFragment siFragment;
    FindFragment healthyFragment;
    MineFragment mineFragment;
    MineFragmentold mineFragmentold;
    /**
     * Set on every onCreate, so getInstance returns the most recently created MainActivity, or
     * null before the first one.
     */
    public static MainActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, since initView adds the tabs' fragments afresh.
        super.onCreate(null);
        instance=this;
        // The battery-optimisation request is made only on a fresh start. The rest of the setup
        // also runs when the system recreates the activity with saved state.
        if (savedInstanceState == null) {
            // isIgnoringBatteryOptimizations only exists from API 23, so older systems skip the
            // request.
            if (Build.VERSION.SDK_INT >= 23) {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // An app that is already exempt gets no settings screen.
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                }
            }
        }
            // The layout must be set before findView looks up views, and findView must run before
            // bingTip, which writes to the banner views it finds.
            setContentView(R.layout.activity_main);
            findView();
            // initView must run before registerBroadcastReceiver, because the receiver loops over
            // fragments and would fail on a null array.
            initView();
            registerBroadcastReceiver();
            bingTip();
            getVersionInfo();
            // The saved city and the current version code go to initCityRequest; the version is
            // stored only if the city turns out to be released.
            City bean = UserUtils.getCity(this);
            int version = PhoneUtil.getVersionCodeInt(this);
            initCityRequest(bean,version);
            // getCreditBill reads the stored user's id, so it is only called when someone is
            // logged in.
            if (UserUtils.isLogined(this)){
                InitApp.getInstance().loginTim(this,null);
                getCreditBill();
            }
            InitApp.getInstance().initTim(this,this);
            //设置新消息回调通知
            messageListener = new TIMMessageListener() {
                @Override
                public boolean onNewMessages(List<TIMMessage> msgs) {
                    // A whole batch is suppressed if any message in it came from the sender
                    // "t_admin". For example, three new messages with one from "t_admin" produce
                    // neither the broadcast nor a notification.
                    boolean flag = false;
                    for(int i=0; i<msgs.size();i++){
                        String idtype = msgs.get(i).getSender();
                        if ("t_admin".equals(idtype)) {
                            flag = true;
                            break;
                        }
                    }
                    if(!flag){
                        // The broadcast makes each fragment run newmessage; sendNotify then
                        // decides from the unread counts whether to alert.
                        BroadCastUtil.MAIN(MainActivity.this,BroadCastUtil.ACTION_MAIN_MESSAGE,null);
                        sendNotify();
                    }
                    return true;//消息已处理
                }
            };
            // Removed again in onDestroy so the IM manager stops calling into a destroyed
            // activity.
            TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Adds up the unread counts of all IM conversations and fires a new-message notification only
     * if the sum is above zero. For example, counts 0, 2 and 1 give 3, so it notifies. A null or
     * empty conversation list does nothing.
     */
    public void sendNotify() {
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        if (conversationList !=null && conversationList.size()>=1) {
            int unReadTotal = 0;
            for (int i = 0; i < conversationList.size(); i++) {
                TIMConversation conversation = conversationList.get(i);
                TIMConversationExt conversationExt = new TIMConversationExt(conversation);
                long unRead = conversationExt.getUnreadMessageNum();
                // The long count is added into the int total; the compound assignment narrows it
                // implicitly.
                unReadTotal += unRead;
            }
            if(unReadTotal>0){
                EaseNotifier easeNotifier = new EaseNotifier();
                easeNotifier.init(this).onNewMsg();
            }
        }
    }

    /**
     * Posts a "GetCity" request and looks for the stored city's id among the released cities. On a
     * match, the server's copy replaces the stored city, fragments are told to refresh through
     * ACTION_MAIN_CITY, and the version code is saved. With no match, an error tip says the city
     * is not yet open.
     */
    private void initCityRequest(final City currentCity,final int versionCode) {
        final RequestParams params = new RequestParams(this, "GetCity");
        OkGo.post(RequestParams.getMainplatformUrl())
                .tag(this)//
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        Gson objBeanGson = new Gson();
                        CityList objlist = objBeanGson.fromJson(jsonBean.getResponse(), CityList.class);
                        List<City> releasedList = objlist.getReleased();
                        City ct = null;
                        for (City city : releasedList) {
                            // Matching is by city id only, so the stored City needs a non-null id;
                            // the first released entry with that id wins.
                            if (currentCity.getCityId().equals(city.getCityId())) {
                                ct = city;
                                break;
                            }
                        }
                        if (ct == null) {
                            Utils.showTipError("该城市暂未开通，敬请期待！");
                        } else {
                            // The city is saved before the broadcast goes out, so fragments
                            // handling changeCity read the refreshed record.
                            UserUtils.saveCity(MainActivity.this, ct);
                            BroadCastUtil.MAIN(MainActivity.this,BroadCastUtil.ACTION_MAIN_CITY,null);
                            // The version code is stored only on a successful match, so a failed
                            // or unmatched request leaves the saved version as it was.
                            Dao.getInstance(Dao.cfgKey).save(MainActivity.this, "version", versionCode);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    private void findView() {
        // The five slots are godoctor, shoppingmed, si, healthy and mine, in the same order as
        // fragments in initView and the indices in onTabClicked.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.btn_godoctor);//看病
        mTabs[1] = (Button) findViewById(R.id.btn_shoppingmed);//商城
        mTabs[2] = (Button) findViewById(R.id.btn_si);//社保
        mTabs[3] = (Button) findViewById(R.id.btn_healthy);//健康
        mTabs[4] = (Button) findViewById(R.id.btn_mine);//我的
        // 把第一个tab设为选中状态
        mTabs[0].performClick();
        mBingtips = (RelativeLayout)findViewById(R.id.bingtips);
        mMessage = (TextView)findViewById(R.id.message);
        mTv_details = (TextView)findViewById(R.id.tv_details);
        mIv_remove = (ImageView)findViewById(R.id.iv_remove);
    }

    /**
     * Creates all six fragments but adds only the doctor and social-insurance pages to the
     * container, with the latter hidden. The other tabs are added the first time onTabClicked
     * shows them.
     */
    public void initView() {
        goDoctorFragment = new GoDoctorFragment();
        shoppingMedFragment = new ShoppingMedFragment();
        siFragment = new SiFragment();
        healthyFragment = new FindFragment();
        mineFragment = new MineFragment();
        mineFragmentold = new MineFragmentold();

        // The fifth slot holds either mineFragmentold or mineFragment, depending on
        // Constants.isUseMinePageOld; the other one is never placed in the array, so it is never
        // added or sent broadcasts.
        fragments = new BasicMainFragment[]{goDoctorFragment,shoppingMedFragment,siFragment,healthyFragment,Constants.isUseMinePageOld?mineFragmentold:mineFragment};
        // Because siFragment is added hidden here, its isAdded check in onTabClicked is true and
        // it is only shown, never added twice.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, goDoctorFragment)
                .add(R.id.fragment_container, siFragment)
                .hide(siFragment)
                .show(goDoctorFragment)
                .commit();
    }

    /**
     * Maps the clicked button to a tab index. An id that matches no case leaves index unchanged,
     * so only the selected state is refreshed.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_godoctor:
                index = 0;
                break;
            case R.id.btn_shoppingmed:
                index = 1;
                break;
            case R.id.btn_si:
                index = 2;
                break;
            case R.id.btn_healthy:
                index = 3;
                break;
            case R.id.btn_mine:
                index = 4;
                break;
        }
        // Switching from 0 to 4, for example, hides fragments[0], adds fragments[4] on its first
        // use, shows it and calls its focusIn hook. Clicking the current tab makes no transaction.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
            fragments[index].focusIn();
        }
        // The old tab is deselected before the new one is selected, so when the tab does not
        // change the same button ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Empty; the tab buttons are handled by onTabClicked instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Listens for the "ACTION_MAIN" action and dispatches on the int extra "key". A missing key
     * reads as -1 and, like any other unmatched value, is ignored.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MAIN");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getAction();
                int key = intent.getIntExtra("key",-1);
                if (key == BroadCastUtil.ACTION_MAIN_LOGIN) {
                    // Every one of the five fragments gets the call, whether or not it has been
                    // added to the fragment manager yet.
                    for (BasicMainFragment fragment : fragments) fragment.logined();
                    // Login and logout change what the verification banner should say, so it is
                    // rebuilt here.
                    bingTip();
                    // Login, logout and new-message events also send BroadCastUtil.QUKANBING with
                    // value 1; the city, insured-place and hospital events do not.
                    BroadCastUtil.QUKANBING(MainActivity.this,1,null);
                } else if (key == BroadCastUtil.ACTION_MAIN_LOGOUT) {
                    for (BasicMainFragment fragment : fragments) fragment.logout();
                    bingTip();
                    BroadCastUtil.QUKANBING(MainActivity.this,1,null);
                } else if (key == BroadCastUtil.ACTION_MAIN_CITY) {
                    for (BasicMainFragment fragment : fragments) fragment.changeCity();
                }else if (key == BroadCastUtil.ACTION_MAIN_MESSAGE) {
                    for (BasicMainFragment fragment : fragments) fragment.newmessage();
                    BroadCastUtil.QUKANBING(MainActivity.this,1,null);
                }else if (key == BroadCastUtil.ACTION_MAIN_INSUREDPLACE) {
                    for (BasicMainFragment fragment : fragments) fragment.changeInsuredplace();
                }else if (key == BroadCastUtil.ACTION_MAIN_HOSPITAL) {
                    for (BasicMainFragment fragment : fragments) fragment.changeHospital();
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before it registered.
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
        // Drops the IM callback so new messages no longer reach this activity's fragments or
        // sendNotify.
        if (messageListener != null) TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Decides whether the verification banner shows and what it says. If isShowBingTips is true,
     * the banner is hidden. A user who passes isRealname has the banner closed through
     * closeBingTips and hidden. A user who passes isQuasiRealname gets a city-specific prompt. A
     * logged-in user gets a prompt to complete their details. Anyone else has it hidden and
     * closed.
     */
    public void bingTip(){
        if (UserUtils.isShowBingTips(this)) {
            mBingtips.setVisibility(View.GONE);
        }else {
            if (UserUtils.isRealname(this)||UserUtils.isShowBingTips(this)) {
                UserUtils.closeBingTips(this);
                mBingtips.setVisibility(View.GONE);
            }else {
                if (UserUtils.isQuasiRealname(this)){
                    // The city is declared final because the click listeners below capture it.
                    final City city = UserUtils.getCity(this);
                    mMessage.setText("亲~，实名认证后才可享受医保哦~");
                    // Three city ids link to ShiMingInfoActivity, one id opens a web page whose
                    // name includes the city id, and every other id opens a fixed web page.
                    if ("450100".equals(city.getCityId())||"450400".equals(city.getCityId())||"450900".equals(city.getCityId())){
                        mTv_details.setText("立即认证");
                        // Each call sets a new listener, so only the handler from the latest
                        // bingTip run stays attached.
                        mTv_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this,ShiMingInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else if ("450200".equals(city.getCityId())) {
                        mTv_details.setText("查看详情");
                        mTv_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, WebTbsActivity.class);
                                intent.putExtra("url","http://health-portal.example/more/shiming/index_" + city.getCityId() + ".htm");
                                Utils.start_Activity(MainActivity.this,intent);
                            }
                        });
                    }else {
                        mTv_details.setText("查看详情");
                        mTv_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, WebTbsActivity.class);
                                intent.putExtra("url","http://health-portal.example/more/shiming/index_not.htm");
                                Utils.start_Activity(MainActivity.this,intent);
                            }
                        });
                    }
                    // The close icon hides the banner and also records the dismissal through
                    // closeBingTips.
                    mIv_remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mBingtips.setVisibility(View.GONE);
                            UserUtils.closeBingTips(MainActivity.this);
                        }
                    });
                    // The banner is made visible only after its text and listeners are set.
                    mBingtips.setVisibility(View.VISIBLE);
                }else{
                    if (UserUtils.isLogined(this)){
                        mMessage.setText("亲~，您还没有完善身份信息哦~");
                        mTv_details.setText("立即完善");
                        mTv_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this,UserActivity.class);
                                startActivity(intent);
                            }
                        });
                        mIv_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBingtips.setVisibility(View.GONE);
                                UserUtils.closeBingTips(MainActivity.this);
                            }
                        });
                        mBingtips.setVisibility(View.VISIBLE);
                    }else {
                        mBingtips.setVisibility(View.GONE);
                        UserUtils.closeBingTips(MainActivity.this);
                    }
                }
            }
        }
    }

    /**
     * Posts a "Version" request to Constants.default_citys[2] plus actionUrl and parses the reply
     * into UpdateInfo. When Utils.checkupdate returns false for the server version, an update
     * dialog is shown whose button starts doDownload with versionsrc.
     */
    public void getVersionInfo() {
        final RequestParams params = new RequestParams(this, "Version");
        OkGo.post(Constants.default_citys[2] + Constants.actionUrl)//
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Gson gson = new Gson();
                        final UpdateInfo updateInfo = gson.fromJson(jsonBean.getResponse(), new TypeToken<UpdateInfo>() {
                        }.getType());
                        if (!Utils.checkupdate(MainActivity.this, updateInfo.getVersionno()))
                            if ("1".equals(updateInfo.getVersiontype() + "")) {
                                DialogUtil.show(MainActivity.this, 2, "发现新版本", updateInfo.getVersiondesc(), null, "马上更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doDownload(updateInfo.getVersionsrc());
                                    }
                                }, null);
                            } else {
                                DialogUtil.show(MainActivity.this, 1, "发现新版本", updateInfo.getVersiondesc(), null, "马上更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doDownload(updateInfo.getVersionsrc());
                                    }
                                }, null);
                            }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                    }
                });
    }

    /**
     * Replaces any open progress dialog with a new one and points the progressBar field at its
     * bar, which the handler updates. The cancel text dismisses the dialog and cancels every OkGo
     * request tagged with this activity, which includes the download.
     */
    public void updateVerProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_versionprogresdialog);
        TextView tv_cancelupdate = (TextView) dialog.findViewById(R.id.tv_cancelupdate);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        tv_cancelupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null)
                    dialog.dismiss();
                OkGo.getInstance().cancelTag(MainActivity.this);
            }
        });

        // Touches outside the dialog do not close it, so the cancel text is the only way out of a
        // running download.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Downloads the update file and hands it to install. A null or empty url does nothing. A url
     * starting with "http", which also covers "https", is used as is. Anything else is treated as
     * a path and appended to Constants.default_citys[2].
     */
    public void doDownload(String url) {
        if (Utils.isNull(url)) return;
        String downLoadhttpurl;
        if (url.startsWith("http"))
            downLoadhttpurl = url;
        else
            downLoadhttpurl = Constants.default_citys[2] + url;

        OkGo.post(downLoadhttpurl)//
                .tag(this)//
                .execute(new FileCallback() {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // The file is stored in apkfile before install runs, because install reads
                        // that field.
                        apkfile = file;
                        install();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog is built in onBefore so progressBar exists before
                        // any GUI_THREADING_NOTIFIER message is handled.
                        updateVerProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors go through mHandler so the error dialog is built in the handler's
                        // handleMessage.
                        mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // The sizes are stored in fields and only a message is sent; the handler
                        // then computes the percentage from count and total.
                        total = totalSize;
                        count = currentSize;
                        mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
                    }

                });
    }

    private Dialog dialog = null;
    //定义进度条
    ProgressBar progressBar = null;
    // 整体大小
    private long total = 30000000;
    // 当前大小
    private long count = 0;

    /**
     * APK文件
     */
    File apkfile = null;

    /**
     * A null file shows an info tip. A file whose signatures do not match this app's is deleted,
     * the field is cleared and the error dialog is shown. Otherwise the package installer is
     * opened for the file and this activity finishes.
     */
    private void install() {
        if (apkfile == null) {
            Utils.showTipInfo("APK文件为空");
        } else if (!hasOwnPackageSignature(apkfile)) {
            apkfile.delete();
            apkfile = null;
            mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }

    }

    /**
     * Returns true only if the archive can be parsed, carries at least one signature, has this
     * app's package name, and has exactly the same set of signatures as the installed app. Any
     * failure, including NameNotFoundException, returns false.
     */
    private boolean hasOwnPackageSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates. For example, archive {A,B} and
            // installed {B,A} match, but {A} and {A,B} do not.
            Set<Signature> archiveSet = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> ownSet = new HashSet<Signature>(Arrays.asList(own.signatures));
            return archiveSet.equals(ownSet);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GUI_STOP_NOTIFIER:
                    // Offers an overwrite install. Confirming runs install and then finishes; the
                    // other button only finishes.
                    DialogUtil.show(MainActivity.this, 1, "安装提示", "是否覆盖安装" + Constants.APP_NAME + "客户端", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            install();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                case GUI_ERROR_NOTIFIER:
                    DialogUtil.show(MainActivity.this, 2, "客户端更新错误", "造成您的不便,我们深感抱歉,如需帮助,请您联系我们,谢谢 !", null, null, null, null);
                    break;
                case GUI_THREADING_NOTIFIER:
                    // The multiplication happens in long before the division, so 7,500,000 of
                    // 30,000,000 gives 750,000,000 / 30,000,000 = 25. Dividing first would give 0
                    // for any count below total.
                    progressBar.setProgress((int) ((count * 100) / total));
                    break;
            }
        }
    };

    /**
     * The three codes work out to 264, 265 and 272, so each what value is distinct.
     */
    protected static final int GUI_STOP_NOTIFIER = 264;
    protected static final int GUI_THREADING_NOTIFIER = (GUI_STOP_NOTIFIER + 1);
    protected static final int GUI_ERROR_NOTIFIER = (GUI_STOP_NOTIFIER + 8);

    @Override
    public void onForceOffline() {
        loginTimeout();
    }

    @Override
    public void onUserSigExpired() {
        InitApp.getInstance().loginTim(this,null);
    }

    /**
     * Does nothing in demo mode. Otherwise it clears the stored user, logs out of IM, and
     * broadcasts ACTION_MAIN_LOGOUT so every fragment and the banner reset. It then shows a dialog
     * whose button opens LoginActivity.
     */
    public void loginTimeout(){
        if (!Constants.demoModel) {
            UserUtils.clearUser(this);
            UserUtils.logoutIm();
            BroadCastUtil.MAIN(this,BroadCastUtil.ACTION_MAIN_LOGOUT,null);
            DialogUtil.show(this, 2,null, "您的账号在其他设备登录，为了您的账号安全，请重新登录",null,null,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.start_Activity(MainActivity.this, LoginActivity.class);
                }
            },null);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back event more than 2000 ms after the last toast is swallowed, and the toast time is
        // recorded. For example, a press at t=0 shows the toast, a press at t=1500 reaches super,
        // and one at t=2500 shows the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Posts "getBills" with the stored user's id. When the reply's "count" is anything other than
     * "0", it shows the unpaid-bill dialog with that count.
     */
    private void getCreditBill(){
        User user = UserUtils.getUser(MainActivity.this);
        final RequestParams params = new RequestParams(MainActivity.this, "getBills");
        params.put("userId", user.getUser().getUserId());
        OkGo.post(RequestParams.getSubPlatformUrl())//
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // The count stays a String and is inserted into the dialog title as is.
                        String count = jsonBean.getResponseItem("count");
                        if (!"0".equals(count)){
                            showCreditBillTips(count);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    /**
     * Shows a warning dialog with the bill icon and a single action. That action builds a bills
     * URL with the current user's id, opens it in WebTbsActivity and closes the dialog.
     */
    private void showCreditBillTips(String number){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dialog_bill);
        LemonHello.getWarningHello("您有"+number+"个待支付账单？", "未及时支付账单会影响您的信用积分，是否立即支付？")
                .setIcon(bitmap)
                .setIconWidth(40)
                .addAction(new LemonHelloAction("立即支付", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        // The user is read again when the action runs, not when the dialog was
                        // built, so the id comes from whoever is stored at click time.
                        User user = UserUtils.getUser(MainActivity.this);
                        String url = "http://203.0.113.10:8008/wap/authforct?access_arg=xinyongzhangdan&" +
                                "classification=credittreatment" +
                                "&userId=" + user.getUser().getUserId();
                        Intent intent = new Intent(MainActivity.this, WebTbsActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("titlename","我的账单");
                        // hidetitle false keeps the web page's title bar, showing the titlename
                        // extra.
                        intent.putExtra("hidetitle",false);
                        intent.putExtra("righttext","01");
                        Utils.start_Activity(MainActivity.this, WebTbsActivity.class,intent);
                        helloView.hide();
                    }
                })).show(MainActivity.this);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Runs CardTools face authentication with the current family member's name and card id. A
     * result code of "0" opens a web page authorised by the URL-encoded access token with
     * access_arg=pension. Any other code shows the SDK's result description in a dialog.
     */
    public void renlian(){
        User user = UserUtils.getUser(MainActivity.this);
        CardTools cardTools = new CardTools(this,"10003");
        cardTools.identityFaceAuth("10003",
                user.getFamilyMember().getPatientName(),
                user.getFamilyMember().getCardId(),true, Constants.REALNAME.AppID,
                Constants.REALNAME.appKey, new AutheCallBack() {
                    @Override
                    public void onAutheResult(AutheResultVo autheResultVo) {
                        if (autheResultVo.getResultCode().equals("0")){
                            User user = UserUtils.getUser(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                            intent.putExtra("url",RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+ URLEncoder.encode(user.getAccess_token())+"&access_arg=pension");
                            Utils.start_Activity(MainActivity.this,intent);
                        }else {
                            DialogUtil.show(MainActivity.this, 2, "认证结果", autheResultVo.getResultDescribe(), null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, null);
                        }
                    }
                });
    }

    public void showLoading(String message) {
        if (loading==null)
            loading = new Loading(this);
        // A null or empty message falls back to the default loading label.
        loading.setDialogLabel(Utils.isNull(message) ? "加载中" : message);
        loading.show();
    }


    public void hideLoading() {
        if (loading != null)
            loading.hide();
    }

    /**
     * TmpIntentUtil holds a feature name requested elsewhere. Each recognised name is cleared
     * first, so the request runs at most once even if its checks fail and it is dropped. A name
     * that matches no branch is not cleared, so it is checked again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The city is read once up front; several branches switch on its id.
        City bean = UserUtils.getCity(this);
        String FunctionName = TmpIntentUtil.getFunctionName();
        if (!Utils.isNull(FunctionName)){
            if ("社保缴费".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // Social-insurance payment needs login and quasi-real-name status. One city id
                // opens a page on Constants.YULINGWEBURL with the card id and encoded name; other
                // cities use the token-authorised page with access_arg=socialpay.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    if ("450900".equals(bean.getCityId())){
                        User user = UserUtils.getUser(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                        intent.putExtra("hidetitle",true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "pay/" + user.getFamilyMember().getCardId()
                                + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(this,intent);
                    }else {
                        User user = UserUtils.getUser(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                        intent.putExtra("url",RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+ URLEncoder.encode(user.getAccess_token())+"&access_arg=socialpay");
                        Utils.start_Activity(this,intent);
                    }
                }
            }else if ("医保余额".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // This feature also needs a saved insured place, on top of login and
                // quasi-real-name status.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isInsuredPlaceSaved(this)){
                    Utils.start_Activity(this,YuerActivity.class);
                }
            }else if ("电子社保卡".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)){
                    Utils.start_Activity(this,SheBaoKaActivity.class);
                }
            }else if ("扫一扫".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // Scanning requires full real-name verification as well as quasi-real-name status.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    Utils.start_Activity(this,SaoyisaoActivity.class);
                }
            }else if ("支付密码".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    Utils.start_Activity(this,PasswordManagerActivity.class);
                }
            }else if ("基本信息查询".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // For the same city id as the payment branch, these three query features open
                // pages on Constants.YULINGWEBURL under user/, payment/ and medical/; other cities
                // open the native activities.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isInsuredPlaceSaved(this)){
                    if ("450900".equals(bean.getCityId())){
                        User user = UserUtils.getUser(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                        intent.putExtra("hidetitle",true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "user/" + user.getFamilyMember().getCardId()
                                + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(this,intent);
                    }else {
                        Utils.start_Activity(this, PersonDocActivity.class);
                    }
                }
            }else if ("医保缴费查询".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isInsuredPlaceSaved(this)){
                    if ("450900".equals(bean.getCityId())){
                        User user = UserUtils.getUser(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                        intent.putExtra("hidetitle",true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "payment/" + user.getFamilyMember().getCardId()
                                + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(this,intent);
                    }else {
                        Utils.start_Activity(this, YibaoPaymentQueryActivity.class);
                    }
                }
            }else if ("医保就诊查询".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isInsuredPlaceSaved(this)){
                    if ("450900".equals(bean.getCityId())){
                        User user = UserUtils.getUser(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this,WebTbsActivity.class);
                        intent.putExtra("hidetitle",true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "medical/" + user.getFamilyMember().getCardId()
                                + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(this,intent);
                    }else{
                        Utils.start_Activity(this,CostQueryActivity.class);
                    }
                }
            }else if ("社保网络认证".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    final User user = UserUtils.getUser(MainActivity.this);
                    // The external auth SDK is started with only the family member's card id.
                    AuthRequest.openAuth(this,user.getFamilyMember().getCardId());
                }
            }else if ("医保个账授权".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    Utils.start_Activity(this,AuthActivity.class);
                }
            }else if ("养老待遇申领".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // renlian runs only for fully verified users, since it needs the family member's
                // name and card id.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    renlian();
                }
            }else if ("社保卡挂失".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    Utils.start_Activity(this,GuaShiActivity.class);
                }
            }else if ("制卡进度".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this,ZhiKaActivity.class);
                }
            }else if ("异地就医备案".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)&&UserUtils.isRealname(this)){
                    final User user = UserUtils.getUser(MainActivity.this);
                    Intent intent = new Intent(this,WebTbsActivity.class);
                    // Remote-medical filing uses the same token-authorised page as the payment
                    // branch, with access_arg=dif-medical.
                    intent.putExtra("url",RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+ URLEncoder.encode(user.getAccess_token())+"&access_arg=dif-medical");
                    Utils.start_Activity(this,intent);
                }
            }else if ("我的关注".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // This branch needs only a login, and it comes before the later branch with the
                // same name, so that one's stricter checks never apply.
                if (UserUtils.isLogined(this)){
                    Utils.start_Activity(this, AttentionActivity.class);
                }
            }else if ("我的挂号".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, AppointListActivity.class);
                }
            }else if ("候诊排队".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, WaitingActivity.class);
                }
            }else if ("门诊缴费".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, ChufangActivity.class);
                }
            }else if ("查检查报告".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, ReportActivity.class);
                }
            }else if ("住院押金".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    // The same city id that is special-cased above opens InputNum for hospital
                    // deposits instead of DepositActivity.
                    if("450900".equals(bean.getCityId())){
                        Utils.start_Activity(this, InputNum.class);
                    }else
                    {
                        Utils.start_Activity(this, DepositActivity.class);
                    }
                }
            }else if ("门诊取号".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, TakenoActivity.class);
                }
            }else if ("我的病历".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, MedicalRecordActivity.class);
                }
            }else if ("我的订单".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, MyOrderActivity.class);
                }
            }else if ("家庭成员".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, FamilyMemberActivity.class);
                }
            }else if ("我的关注".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, AttentionActivity.class);
                }
            }else if ("收付款".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    // Receiving and paying money also needs a saved insured place; without one the
                    // cleared request is dropped with no message.
                    if (UserUtils.isInsuredPlaceSaved(this)){
                        Utils.start_Activity(this, ShoufukuanActivity.class);
                    }
                }
            }else if ("失业待遇申领".equals(FunctionName)){
                TmpIntentUtil.setFunctionName("");
                // Unemployment-benefit claims need login and quasi-real-name status only.
                if (UserUtils.isLogined(this)&&UserUtils.isQuasiRealname(this)){
                    Utils.start_Activity(this, ShiyeActivity.class);
                }
            }
        }
    }
}
