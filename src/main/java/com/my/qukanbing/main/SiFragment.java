/*
 * Shows the social-insurance tab: a row of shortcut buttons, a paged icon grid and a popup menu,
 * each sending the tap either to a native screen or to a web page opened in WebTbsActivity.
 * onCreateView binds the views, builds the grid items from the current city and its
 * enabled-feature list, and fills the insured-place label from the cached value; onResume rebuilds
 * the grid or the label when the base class reports a city, insured-place, login or logout change.
 * Most protected entries run the same checks in order (login, then quasi-real-name, then for some
 * real-name). On the first failed check the handler only records the function name through
 * TmpIntentUtil and does not open the page. Grid and popup items are dispatched by their display
 * titles, so the strings in getItemList, initPopWindow and the two click handlers must match
 * exactly.
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solraLin.androidsm2.callback.AutheCallBack;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.MyGridViewBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.main.adapter.GridViewPagerAdapter;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.auth.AuthActivity;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.ui.si.CBDActivity;
import com.my.qukanbing.ui.si.CostQueryActivity;
import com.my.qukanbing.ui.si.GuaShiActivity;
import com.my.qukanbing.ui.si.JingbanStoreActivity;
import com.my.qukanbing.ui.si.PasswordManagerActivity;
import com.my.qukanbing.ui.si.PayRecordActivity;
import com.my.qukanbing.ui.si.PersonDocActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.si.YibaoPaymentQueryActivity;
import com.my.qukanbing.ui.si.YibaoPolicyActivity;
import com.my.qukanbing.ui.si.YuerActivity;
import com.my.qukanbing.ui.si.ZhiKaActivity;
import com.my.qukanbing.ui.si.shiye.ShiyeActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleMenu.ActionItem;
import com.my.qukanbing.view.TitleMenu.TitlePopup;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.belriza.android.nanningauth.sdk.open.AuthRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 *
 * 社保业务分为按钮和gridview两种
 */
public class SiFragment extends BasicMainFragment implements View.OnClickListener,
        TitlePopup.OnItemOnClickListener, AdapterView.OnItemClickListener {


    /**
     * Root view inflated in onCreateView; onClick looks up the popup anchor from it, so it must be
     * set before any click arrives.
     */
    private View view;
    private FrameLayout fl_content;

    private CircleIndicator circleindicator;//viewpager的小圆点
    private ViewPager circleviewpager;//gridview的viewpager


    private TextView text_yibaocity;// 医保参保地
    /**
     * Created once in initView and kept; initGridviewPage gives it a new set of page views and
     * sets it on the pager again each time the grid is rebuilt.
     */
    private GridViewPagerAdapter gridViewPagerAdapter;


    //社保业务分为按钮和gridview两种
    private View view_yibaomore;
    private TextView text_yibaomore;
    /**
     * Replaced by a new instance on every tap of text_yibaomore, so its item list never piles up
     * duplicates across taps.
     */
    private TitlePopup titlePopup;

    private TextView text_shebaoka;
    private TextView text_yuer;
    private TextView text_saoyisao;
    private TextView text_yinhangka;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_si, container, false);
        // Order matters: findView fills the view fields, initView reads them to set visibility,
        // listeners and the grid, and initInsuredplace then writes the insured-place text.
        findView(view);
        initView();
        initInsuredplace();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up each child view once; every later method uses these fields and would hit a null
     * field if run before this.
     */
    public void findView(View view) {
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);

        text_yibaocity = (TextView) view.findViewById(R.id.text_yibaocity);//主页面上的参保地按钮

        text_yibaomore = (TextView) view.findViewById(R.id.text_yibaomore);
        view_yibaomore = view.findViewById(R.id.view_yibaomore);
        text_shebaoka = (TextView) view.findViewById(R.id.text_shebaoka);
        text_yuer = (TextView) view.findViewById(R.id.text_yuer);
        text_saoyisao = (TextView) view.findViewById(R.id.text_saoyisao);
        text_yinhangka = (TextView) view.findViewById(R.id.text_yinhangka);

        circleindicator = (CircleIndicator) view.findViewById(R.id.circleindicator);//viewpager的小圆点
        circleviewpager = (ViewPager) view.findViewById(R.id.circleviewpager);//gridview的viewpager
    }


    public void initView() {
        // The stored city id also decides the grid contents in getItemList and several branches in
        // onClick and gridviewItemClick.
        String city = UserUtils.getCity(getActivity()).getCityId();
        if ("450100".equals(city)) {//只有城市编码为450100的账号才显示参保地按钮
            text_yibaocity.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so the
            // neighbouring views stay in place whatever the city.
            text_yibaocity.setVisibility(View.INVISIBLE);
        }

        text_yibaocity.setOnClickListener(this);
        text_yibaomore.setOnClickListener(this);
        text_shebaoka.setOnClickListener(this);
        text_yuer.setOnClickListener(this);
        text_saoyisao.setOnClickListener(this);
        text_yinhangka.setOnClickListener(this);


        // Only the adapter object is made here; its pages are filled by initGridviewPage right
        // after.
        gridViewPagerAdapter = new GridViewPagerAdapter(getActivity());
        initGridviewPage();

    }

    public void initGridviewPage() {
        // getViewPage builds the page views from the item list and takes this fragment as the
        // listener, which is how grid taps reach onItemClick(AdapterView, View, int, long).
        List<View> lisv = GridViewPagerAdapter.getViewPage(getActivity(), getItemList(), this);
        gridViewPagerAdapter.setView(lisv);
        // The adapter is set before the indicator is bound, so the indicator works from the new
        // adapter; on a city change both steps run again with the rebuilt pages.
        circleviewpager.setAdapter(gridViewPagerAdapter);
        circleindicator.setViewPager(circleviewpager);

    }


    /**
     * 显示参保地
     * 如果有缓存,则显示缓存
     * 如果没有就显示"-"
     */
    public void initInsuredplace() {
        // The label text comes from the cached CityCBD: a cached canbaodi of "X" shows "参保地：X",
        // and with no cache the label shows "参保地：-". Both branches register the click listener, so
        // the label always opens CBDActivity.
        if (UserUtils.isInsuredPlaceSaved(getActivity())) {
            CityCBD cityCBD = UserUtils.getInsuredPlace(getActivity());
            text_yibaocity.setText("参保地：" + cityCBD.getCanbaodi());

            text_yibaocity.setOnClickListener(this);
        } else {
            text_yibaocity.setText("参保地：-");

            text_yibaocity.setOnClickListener(this);
        }
    }


    private void initPopWindow() {
        //初始化弹出窗口
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each title added below is matched by string in onItemClick(ActionItem, int); a title
        // with no matching branch does nothing when tapped.
        titlePopup.setItemOnClickListener(this);
        titlePopup.addAction(new ActionItem(getActivity(), "支付密码", R.drawable.logo));
        titlePopup.addAction(new ActionItem(getActivity(), "账单查询", R.drawable.logo));
        titlePopup.addAction(new ActionItem(getActivity(), "操作记录", R.drawable.logo));
        titlePopup.addAction(new ActionItem(getActivity(), "电子社保卡", R.drawable.logo));

        // The extra "测试" entry appears only when Constants.dev is true.
        if (Constants.dev){
            //只有测试环境的时候才能看
            titlePopup.addAction(new ActionItem(getActivity(), "测试", R.drawable.logo));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; each branch handles one of the views given this listener in initView
        // or initInsuredplace.
        int i = v.getId();
        if (i == R.id.text_yibaocity) {
            //如果是主页面上的参保地按钮
            Intent intent = new Intent(getActivity(), CBDActivity.class);
            Utils.start_Activity(getActivity(), intent);

        } else if (i == R.id.text_yibaomore) {
            initPopWindow();
            // The popup is rebuilt and then anchored to view_yibaomore, looked up from the root
            // view kept in the view field.
            titlePopup.show(view.findViewById(R.id.view_yibaomore));

        } else if (i == R.id.text_shebaoka) {
            // 电子社保卡
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("电子社保卡");
            } else {
                Utils.start_Activity(getActivity(), SheBaoKaActivity.class);
            }

        }
        //医保余额
        else if (i == R.id.text_yuer) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("医保余额");
            } else {
                // Second check: after login, the quasi-real-name check must also pass before any
                // balance page opens.
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("医保余额");
                } else {
                    String city = UserUtils.getCity(getActivity()).getCityId();
                    // City 450900 skips the insured-place requirement and opens a web page built
                    // from the family member's card id and name, with the title bar hidden.
                    if ("450900".equals(city)) {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("hidetitle", true);
                        // Worked URL: YULINGWEBURL + "medical/" + cardId + "?name=" + encoded
                        // name; the single-argument URLEncoder.encode uses form encoding, so a
                        // name "A B" becomes "A+B" and non-ASCII characters become %XX bytes of
                        // the platform default charset.
                        intent.putExtra("url", Constants.YULINGWEBURL + "medical/" + user.getFamilyMember().getCardId() + "?name=" +
                                URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(getActivity(), intent);
                    } else {
                        // Other cities need a cached insured place; without one the name is
                        // recorded and the user is asked to choose a place.
                        if (UserUtils.isInsuredPlaceSaved(getActivity())) {
                            Utils.start_Activity(getActivity(), YuerActivity.class);
                        } else {
                            TmpIntentUtil.setFunctionName("医保余额");
                            showNeadInsurePlaceDialog();
                        }
                    }
                }
            }

        }
        // 扫一扫
        else if (i == R.id.text_saoyisao) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("扫一扫");

            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("扫一扫");

                } else {
                    // The scan entry adds a third check, real-name, after login and
                    // quasi-real-name.
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("扫一扫");

                    } else {
                        Utils.start_Activity(getActivity(), SaoyisaoActivity.class);

                    }
                }
            }

        }
        //银行卡
        else if (i == R.id.text_yinhangka) {
            String city = UserUtils.getCity(getActivity()).getCityId();
            // For city 450900 a tip is shown and no login check or page follows.
            if ("450900".equals(city)) {
                Utils.showTipInfoEmpty();
            } else {
                // This entry checks isLogined rather than needLogined before the name-recording
                // fallback.
                if (!UserUtils.isLogined(getActivity())) {
                    TmpIntentUtil.setFunctionName("收付款");
                } else {
                    if (!UserUtils.needQuasiRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("收付款");
                    } else {
                        if (!UserUtils.needRealname(getActivity())) {
                            TmpIntentUtil.setFunctionName("收付款");
                        } else {
                            User user = UserUtils.getUser(getActivity());
                            // Worked URL: sub-platform address + "ecard/open.jsp?access_token=" +
                            // token + "&redirect_uri=qrcodepay.jsp"; the popup entries reach the
                            // same open.jsp with other redirect_uri values. The token is appended
                            // as returned by getAccess_token, without encoding.
                            String url = RequestParams.getSubPlatformIp() + "ecard/open.jsp?access_token=" + user.getAccess_token() + "&redirect_uri=qrcodepay.jsp";
                            Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                            intent.putExtra("url", url);
                            Utils.start_Activity(getActivity(), intent);
                        }


                    }
                }
            }
        }


    }


    /**
     * 人脸识别的测试
     */
    public void test() {
        // Runs the same face check as renlian with the same arguments, but only logs the result
        // and shows its string form as a tip, opening no page.
        User user = UserUtils.getUser(getActivity());

        CardTools cardTools = new CardTools(getActivity(), "10003");
        cardTools.identityFaceAuth("10003", user.getFamilyMember().getPatientName(),
                user.getFamilyMember().getCardId(), true, Constants.REALNAME.AppID,
                Constants.REALNAME.appKey,new AutheCallBack(){
                    @Override
                    public void onAutheResult(AutheResultVo autheResultVo) {
                        Log.e("认证结果显示",""+autheResultVo);
                        Utils.showTip(""+autheResultVo);
                    }
                });


    }

    /**
     * 用来提示用户去选择参保地的弹出框
     */
    public void showNeadInsurePlaceDialog() {
        // Dialog asking the user to pick an insured place; callers record their function name just
        // before showing it.
        DialogUtil.show(getActivity(), 1, null, "你的账号数据不完整，需要手动选择你的参保地试试？", null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CBDActivity, the same screen as the insured-place label, so the user can
                // pick a place.
                Utils.start_Activity(getActivity(), CBDActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the function name the caller stored just before the dialog with an
                // empty string.
                TmpIntentUtil.setFunctionName("");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void logined() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void newmessage() {

    }

    @Override
    public void changeCity() {
        // Only delegates; this class reacts to a city change in onResume, where isChangeCity
        // causes the grid to be rebuilt.
        super.changeCity();
    }


    @Override
    public void changeInsuredplace() {
        // Only delegates; the label is refreshed in onResume when isChangeInsuredplace is true.
        super.changeInsuredplace();
    }

    @Override
    public void focusIn() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A city change rebuilds the grid because getItemList depends on the city id and its
        // feature list.
        if (isChangeCity()) {
            initGridviewPage();
        }
        if (isChangeInsuredplace()) {
            initInsuredplace();
        }
        // The flags are checked one by one, so the label may be set twice in one resume; that only
        // rewrites the same text and listener.
        if (isLogined() || isLogout()) {
            initInsuredplace();
        }
        // Runs last, after all three checks have read the flags.
        closePageflag();

    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Dispatch by the tapped item's title; each branch runs its checks and, on success, opens
        // a native screen or a web page.
        if ("交易记录".equals(item.mTitle)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("交易记录");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("交易记录");
                } else {
                    Intent intent = new Intent(getActivity(), PayRecordActivity.class);
                    Utils.start_Activity(getActivity(), intent);
                }
            }
        } else if ("支付密码".equals(item.mTitle)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("支付密码");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("支付密码");
                } else {
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("支付密码");
                    } else {
                        Utils.start_Activity(getActivity(), PasswordManagerActivity.class);
                    }
                }
            }
        } else if ("账单查询".equals(item.mTitle)) {
            // These three entries check isLogined first, then quasi-real-name, and then open the
            // same open.jsp entry point with a different redirect_uri.
            if (!UserUtils.isLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("账单查询");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("账单查询");
                } else {
                    User user = UserUtils.getUser(getActivity());
                    Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                    intent.putExtra("url", RequestParams.getSubPlatformIp() + "ecard/open.jsp?access_token=" + user.getAccess_token() + "&redirect_uri=record.jsp");
                    Utils.start_Activity(getActivity(), intent);
                }
            }
        } else if ("操作记录".equals(item.mTitle)) {
            if (!UserUtils.isLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("操作记录");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("操作记录");
                } else {
                    User user = UserUtils.getUser(getActivity());
                    Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                    intent.putExtra("url", RequestParams.getSubPlatformIp() + "ecard/open.jsp?access_token=" + user.getAccess_token() + "&redirect_uri=recordop.jsp");
                    Utils.start_Activity(getActivity(), intent);
                }
            }
        } else if ("电子社保卡".equals(item.mTitle)) {
            if (!UserUtils.isLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("电子社保卡");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("电子社保卡");
                } else {
                    User user = UserUtils.getUser(getActivity());
                    String md5_1 = ComUtil.getMD5Str(user.getUser().getUserId()).toLowerCase();
                    ComUtil.getMD5Str(md5_1).toLowerCase();
                    // Same URL shape as the bill and record entries, with redirect_uri=ecard.jsp
                    // selecting the page.
                    Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                    intent.putExtra("url", RequestParams.getSubPlatformIp() + "ecard/open.jsp?access_token=" + user.getAccess_token() + "&redirect_uri=ecard.jsp");
                    Utils.start_Activity(getActivity(), intent);
                }
            }
        } else if ("测试".equals(item.mTitle)) {
            // Dev-only entry that opens a fixed address without any login check.
            Intent intent = new Intent(getActivity(), WebTbsActivity.class);
            intent.putExtra("url", "http://192.168.2.121:8080/my/e/card.jsp");
            Utils.start_Activity(getActivity(), intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is taken from the adapter of whichever grid page was tapped; a null item or one
        // of another type fails instanceof and is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (null != object && object instanceof MyGridViewBean) {
            MyGridViewBean myGridViewBean = (MyGridViewBean) object;
            gridviewItemClick(myGridViewBean);
        }

    }


    /**
     * Builds the grid items for the current city; the titles are the keys that gridviewItemClick
     * dispatches on. Example: city 450900 gives three items (基本信息查询, 社保缴费查询, 居民医保缴费); another city
     * whose feature list contains socialidentify and socialpay gives ten, with 社保网络认证 fifth.
     */
    public List<MyGridViewBean> getItemList() {
        List<MyGridViewBean> listV = new ArrayList<MyGridViewBean>();
        listV.add(new MyGridViewBean("基本信息查询", R.drawable.icon_yibao_xinxi, false));
        City city = UserUtils.getCity(getActivity());
        // City 450900 gets a single payment-query item; every other city gets four fixed items
        // that depend on no feature key.
        if ("450900".equals(city.getCityId())) {
            listV.add(new MyGridViewBean("社保缴费查询", R.drawable.icon_yibao_jiaofei, false));
        } else {
            listV.add(new MyGridViewBean("医保缴费查询", R.drawable.icon_yibao_jiaofei, false));
            listV.add(new MyGridViewBean("医保就诊查询", R.drawable.icon_yibao_jiuzhen, false));
            listV.add(new MyGridViewBean("失业待遇申领", R.drawable.icon_shiye, false));
            listV.add(new MyGridViewBean("医保政策查询", R.drawable.icon_yibao_zhengce, false));
            if (!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("socialidentify")) {
                // Inserted at index 4, ahead of 医保政策查询, so after 基本信息查询 and three fixed items the
                // order is …, 失业待遇申领, 社保网络认证, 医保政策查询.
                listV.add(4, new MyGridViewBean("社保网络认证", R.drawable.icon_yibao_renzheng, false));
            }
        }
        //社保缴费
        if ("450900".equals(city.getCityId())) {
            listV.add(new MyGridViewBean("居民医保缴费", R.drawable.icon_yibao_shebaojiaofei, false));
        } else {
            // Outside 450900 the payment item appears only when the city's feature list contains
            // socialpay.
            if (!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("socialpay")) {
                listV.add(new MyGridViewBean("社保缴费", R.drawable.icon_yibao_shebaojiaofei, false));
            }
        }
        // The rest is only for cities other than 450900: optional items gated by the feature keys
        // authorize, pension and dif-medical, and three fixed items between them.
        if (!"450900".equals(city.getCityId())) {
            if (!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("authorize")) {
                listV.add(new MyGridViewBean("医保个账授权", R.drawable.icon_yibao_shouquan, false));
            }
            if (!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("pension")) {
                listV.add(new MyGridViewBean("养老待遇申领", R.drawable.icon_yibao_yanglao, false));
            }
            listV.add(new MyGridViewBean("社保卡挂失", R.drawable.icon_yibao_guashi, false));
            listV.add(new MyGridViewBean("找经办机构", R.drawable.icon_yibao_jigou, false));
            listV.add(new MyGridViewBean("制卡进度", R.drawable.icon_yibao_jindu, false));
            if (!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("dif-medical")) {
                listV.add(new MyGridViewBean("异地就医备案", R.drawable.icon_yibao_jiuyi, false));
            }
        }
        // The list is never empty: 基本信息查询 is always first.
        return listV;
    }

    //跳转到相应的页面
    public void gridviewItemClick(MyGridViewBean myGridViewBean) {
        // Matched against the titles from getItemList; some branches accept two titles so both
        // city variants of an item share one handler.
        String title = myGridViewBean.getTitle();
        if ("基本信息查询".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("基本信息查询");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("基本信息查询");
                } else {
                    String city = UserUtils.getCity(getActivity()).getCityId();
                    // City 450900 opens the user page on the web site with the title bar hidden;
                    // other cities need a cached insured place for PersonDocActivity.
                    if ("450900".equals(city)) {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("hidetitle", true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "user/" + user.getFamilyMember().getCardId() + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(getActivity(), intent);
                    } else {
                        if (UserUtils.isInsuredPlaceSaved(getActivity())) {
                            Utils.start_Activity(getActivity(), PersonDocActivity.class);
                        } else {
                            TmpIntentUtil.setFunctionName("基本信息查询");
                            showNeadInsurePlaceDialog();
                        }
                    }
                }
            }
        } else if ("医保缴费查询".equals(title) || "社保缴费查询".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("医保缴费查询");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("医保缴费查询");
                } else {
                    String city = UserUtils.getCity(getActivity()).getCityId();
                    if ("450900".equals(city)) {

                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("hidetitle", true);
                        // Same pattern as the other 450900 web pages, with the payment path; the
                        // name goes through URLEncoder.encode as well.
                        intent.putExtra("url", Constants.YULINGWEBURL + "/payment/" + user.getFamilyMember().getCardId() + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(getActivity(), intent);

                    } else {
                        if (UserUtils.isInsuredPlaceSaved(getActivity())) {
                            Utils.start_Activity(getActivity(), YibaoPaymentQueryActivity.class);
                        } else {
                            TmpIntentUtil.setFunctionName("医保缴费查询");
                            showNeadInsurePlaceDialog();
                        }
                    }
                }
            }
        } else if ("医保就诊查询".equals(title) || "医疗账户查询".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("医保就诊查询");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("医保就诊查询");
                } else {
                    String city = UserUtils.getCity(getActivity()).getCityId();
                    // City 450900 reuses the medical web page that the balance button also opens;
                    // other cities open CostQueryActivity once an insured place is cached.
                    if ("450900".equals(city)) {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("hidetitle", true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "medical/" + user.getFamilyMember().getCardId() + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(getActivity(), intent);
                    } else {
                        if (UserUtils.isInsuredPlaceSaved(getActivity())) {
                            Utils.start_Activity(getActivity(), CostQueryActivity.class);
                        } else {
                            TmpIntentUtil.setFunctionName("医保就诊查询");
                            showNeadInsurePlaceDialog();
                        }
                    }
                }
            }
        } else if ("医保政策查询".equals(title)) {
            // The policy and agency entries open without any login check.
            Utils.start_Activity(getActivity(), YibaoPolicyActivity.class);
        } else if ("异地就医备案".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("异地就医备案");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("异地就医备案");
                } else {
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("异地就医备案");
                    } else {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        // The wap/social_authorize entry point is shared by several items;
                        // access_arg selects the service (dif-medical here, socialpay and pension
                        // elsewhere), and the token is URL-encoded.
                        intent.putExtra("url", RequestParams.getSubPlatformIp() + "wap/social_authorize?access_token=" + URLEncoder.encode(user.getAccess_token()) + "&access_arg=dif-medical");
                        Utils.start_Activity(getActivity(), intent);
                    }
                }
            }
        } else if ("社保卡挂失".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("社保卡挂失");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("社保卡挂失");
                } else {
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("社保卡挂失");
                    } else {
                        // Card loss reporting needs all three checks, the same as the personal
                        // account authorisation and pension items.
                        Utils.start_Activity(getActivity(), GuaShiActivity.class);
                    }
                }
            }
        } else if ("制卡进度".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("制卡进度");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("制卡进度");
                } else {
                    // Card progress needs only login and quasi-real-name.
                    Utils.start_Activity(getActivity(), ZhiKaActivity.class);
                }
            }
        } else if ("找经办机构".equals(title)) {
            Utils.start_Activity(getActivity(), JingbanStoreActivity.class);
        } else if ("社保网络认证".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("社保网络认证");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("社保网络认证");
                } else {
                    User user = UserUtils.getUser(getActivity());
                    // Analytics events are sent with MobclickAgent around the auth call, so any
                    // change to this flow should keep the event names as they are.
                    MobclickAgent.onEvent(getActivity(), "shebao__net_confirm");
                    MobclickAgent.onEvent(getActivity(), "shebao__net_confirmc");
                    // Passes the family member's card id to the external auth SDK, which carries
                    // on the flow outside this fragment.
                    AuthRequest.openAuth(getActivity(), user.getFamilyMember().getCardId());
                    MobclickAgent.onEvent(getActivity(), "shebao__net_confirmc");
                }
            }
        } else if ("医保个账授权".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("医保个账授权");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("医保个账授权");
                } else {
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("医保个账授权");
                    } else {
                        Utils.start_Activity(getActivity(), AuthActivity.class);
                    }
                }
            }
        } else if ("养老待遇申领".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("养老待遇申领");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("养老待遇申领");
                } else {
                    if (!UserUtils.needRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("养老待遇申领");
                    } else {
                        // After the three checks, pension claims also need a passing face check,
                        // done in renlian before the page opens.
                        renlian();
                    }
                }
            }
        } else if ("社保缴费".equals(title) || "居民医保缴费".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("社保缴费");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("社保缴费");
                } else {
                    String city = UserUtils.getCity(getActivity()).getCityId();
                    // City 450900 opens the pay page on the web site; other cities use the
                    // social_authorize entry point with access_arg=socialpay.
                    if ("450900".equals(city)) {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("hidetitle", true);
                        intent.putExtra("url", Constants.YULINGWEBURL + "pay/" + user.getFamilyMember().getCardId() + "?name=" + URLEncoder.encode(user.getFamilyMember().getPatientName()));
                        Utils.start_Activity(getActivity(), intent);


                    } else {
                        User user = UserUtils.getUser(getActivity());
                        Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                        intent.putExtra("url", RequestParams.getSubPlatformIp() + "wap/social_authorize?access_token=" + URLEncoder.encode(user.getAccess_token()) + "&access_arg=socialpay");
                        Utils.start_Activity(getActivity(), intent);
                    }
                }
            }
        } else if ("失业待遇申领".equals(title)) {
            if (!UserUtils.needLogined(getActivity())) {
                TmpIntentUtil.setFunctionName("失业待遇申领");
            } else {
                if (!UserUtils.needQuasiRealname(getActivity())) {
                    TmpIntentUtil.setFunctionName("失业待遇申领");
                } else {
                    // Unemployment claims need only login and quasi-real-name before ShiyeActivity
                    // opens.
                    Utils.start_Activity(getActivity(), ShiyeActivity.class);
                }
            }
        }
    }


    /**
     * 人脸识别,通过后进入养老待遇申领页面
     */
    public void renlian() {
        // The user is read here for the name and card id sent to the face check; the callback
        // reads it again when the result arrives.
        User user = UserUtils.getUser(getActivity());

        CardTools cardTools = new CardTools(getActivity(), "10003");
        cardTools.identityFaceAuth("10003", user.getFamilyMember().getPatientName(),
                user.getFamilyMember().getCardId(), true, Constants.REALNAME.AppID,
                Constants.REALNAME.appKey, new AutheCallBack() {
                    @Override
                    public void onAutheResult(AutheResultVo autheResultVo) {
                        // Result code "0" counts as a pass and opens the pension web page; any
                        // other code shows the SDK's result description in a dialog and opens
                        // nothing.
                        if (autheResultVo.getResultCode().equals("0")) {
                            //验证成功
                            User user = UserUtils.getUser(getActivity());
                            Intent intent = new Intent(getActivity(), WebTbsActivity.class);
                            // Same URL shape as the other social_authorize entries, with
                            // access_arg=pension.
                            intent.putExtra("url", RequestParams.getSubPlatformIp() + "wap/social_authorize?access_token=" + URLEncoder.encode(user.getAccess_token()) + "&access_arg=pension");
                            Utils.start_Activity(getActivity(), intent);
                        } else {
                            //验证失败
                            DialogUtil.show(getActivity(), 2, "认证结果", autheResultVo.getResultDescribe(), null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, null);

                        }
                    }
                });

    }
}
