/*
 * A profile tab fragment that fills a header (avatar, name, verification label and visit card
 * number) according to the user's login and real-name state, and sends taps on menu rows and
 * buttons to other screens. onCreateView inflates the layout, findView binds the fields and
 * initView fills the header and sets listeners. onResume runs initView again, so the header
 * catches up with changes made in other activities. A one-time guide pointing at the host
 * activity's newswidget view is shown while the stored "msg" flag is empty, and closing it saves
 * "1".
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.familyMember.FamilyMemberActivity;
import com.my.qukanbing.ui.mine.AttentionActivity;
import com.my.qukanbing.ui.mine.MedicalRecordActivity;
import com.my.qukanbing.ui.order.MyOrderActivity;
import com.my.qukanbing.ui.set.FeedbackActivity;
import com.my.qukanbing.ui.set.SetUpActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.ui.user.UserInfoActivity;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.ShareDialog;
import com.my.qukanbing.view.guideview.Guide;
import com.my.qukanbing.view.guideview.GuideBuilder;
import com.my.qukanbing.view.guideview.component.SimpleComponent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragmentold extends BasicMainFragment implements View.OnClickListener {

    /**
     * View references are filled by findView and stay null until onCreateView has run; initView
     * dereferences every one of them.
     */
    ImageView user_image;
    TextView tologinreg;
    TextView user_name;
    TextView bindFlag;
    TextView visitCardNum;

    RelativeLayout my_si;
    RelativeLayout my_order;
    RelativeLayout my_medical_record;
    RelativeLayout my_credit_bill;
    RelativeLayout feedback, share, menber, setup;
    private Button btn_collect;
    private Button btn_attention;
    /**
     * Replaced with a new dialog on each share tap.
     */
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_mine_old, container, false);
        // Must come before initView, which uses the fields bound here.
        findView(v);
        initView();
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Every id must exist in fragment_mine_old; findViewById returns null for an absent id and
     * initView would then fail on that field.
     */
    public void findView(View v) {

        user_image = v.findViewById(R.id.user_image);
        tologinreg = v.findViewById(R.id.tologinreg);
        user_name = v.findViewById(R.id.user_name);
        bindFlag = v.findViewById(R.id.bindFlag);
        visitCardNum = v.findViewById(R.id.visitCardNum);

        my_si = v.findViewById(R.id.my_si);
        my_order = v.findViewById(R.id.my_order);
        my_medical_record = v.findViewById(R.id.my_medical_record);
        my_credit_bill = v.findViewById(R.id.my_credit_bill);
        feedback = v.findViewById(R.id.feedback);
        share = v.findViewById(R.id.share);
        menber = v.findViewById(R.id.menber);
        setup = v.findViewById(R.id.setup);
        btn_attention = v.findViewById(R.id.btn_attention);
        btn_collect = v.findViewById(R.id.btn_collect);
    }

    /**
     * Runs from both onCreateView and onResume. setOnClickListener replaces any earlier listener,
     * so repeated calls reassign listeners rather than stacking them. The header takes one of
     * three states: logged in and real-name verified, logged in and quasi-verified, or logged in
     * without verification; logging out gives a fourth layout.
     */
    public void initView() {
        if (UserUtils.isLogined(getActivity())) {
            user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.start_Activity(getActivity(), UserInfoActivity.class);
                }
            });
            User user = UserUtils.getUser(getActivity());
            user_name.setVisibility(View.VISIBLE);
            tologinreg.setVisibility(View.INVISIBLE);
            // Removes the login listener that the logged-out branch of an earlier call may have
            // set.
            tologinreg.setOnClickListener(null);
            // Full real-name status is checked first, so a user who passes both checks gets the
            // verified label and the card number.
            if (UserUtils.isRealname(getActivity())) {
                user_name.setText("" + user.getFamilyMember().getPatientName());
                bindFlag.setText("已认证");
                String visitStr;
                // The card number is passed through Utils.getStarNumber before it is displayed.
                visitStr = Utils.getStarNumber(user.getRealUserInfo().getVisitcardNum());
                visitCardNum.setText(visitStr);
                visitCardNum.setVisibility(View.VISIBLE);
            } else if (UserUtils.isQuasiRealname(getActivity())) {

                user_name.setText("" + user.getFamilyMember().getPatientName());
                bindFlag.setText("已准实名认证");
                visitCardNum.setText("--");
                // GONE also frees the view's layout space, unlike the INVISIBLE used for user_name
                // and tologinreg.
                visitCardNum.setVisibility(View.GONE);
            } else {
                bindFlag.setText("未实名认证");
                user_name.setText("未实名认证");
                visitCardNum.setText("--");
                visitCardNum.setVisibility(View.GONE);
            }
            String photo = user.getUser().getPhoto();
            // An empty photo path falls back to a bundled avatar. Only quasi-verified users get
            // the choice by sex; every other user gets the man default.
            if (Utils.isNull(photo)) {
                if (UserUtils.isQuasiRealname(getActivity())) {
                    // default avatar chosen by the sex derived from the ID card number
                    if ("0".equals(IDCardUtil.getSex(UserUtils.getUser(getActivity()).getFamilyMember().getCardId()))) {
                        user_image.setImageResource(R.drawable.womandefault
                        );
                    } else {
                        user_image.setImageResource(R.drawable.mandefault
                        );
                    }
                } else {
                    user_image.setImageResource(R.drawable.mandefault);
                }
            } else {
                // The stored photo is a path that is appended to the server base returned by
                // RequestParams.getMainplatformIp().
                ImageLoader.getInstance().displayImage(RequestParams.getMainplatformIp() + photo, user_image, BaseApplication.options3);
            }

        } else {
            // Logged out: both the avatar and the tologinreg link open LoginActivity with the
            // up-down transition.
            user_image.setImageResource(R.drawable.mandefault);
            user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Utils.start_Activity_updown(getActivity(), intent);
                }
            });
            user_name.setText("");
            bindFlag.setText("-");
            visitCardNum.setText("--");
            visitCardNum.setVisibility(View.GONE);
            user_name.setVisibility(View.INVISIBLE);
            tologinreg.setVisibility(View.VISIBLE);
            tologinreg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Utils.start_Activity_updown(getActivity(), intent);
                }
            });
        }
        // These rows share this fragment as their listener and are told apart by view id in
        // onClick.
        setup.setOnClickListener(this);
        feedback.setOnClickListener(this);
        my_medical_record.setOnClickListener(this);
        my_credit_bill.setOnClickListener(this);
        my_order.setOnClickListener(this);
        share.setOnClickListener(this);
        my_si.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        btn_collect.setOnClickListener(this);
        menber.setOnClickListener(this);
        //进入端首页看到我的时显示消息中心位置
        String msgflag = Dao.getInstance(Dao.guideKey).getData(getActivity(), "msg");
        if (Utils.isNull(msgflag)) {
            if (UserUtils.isLogined(getActivity())) {
                // The guide is shown only for logged-in users. Posting to the newswidget view
                // delays it until after that view has been laid out, so the highlight can be
                // placed over it.
                getActivity().findViewById(R.id.newswidget).post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView();
                    }
                });
            }
        }
    }

    /**
     * Once set, this field makes showGuideView do nothing, so a fragment instance shows the guide
     * at most once, even if onResume calls initView again before the flag is saved.
     */
    GuideBuilder builder;

    public void showGuideView() {
        if (builder == null) {
            builder = new GuideBuilder();
            // The highlight is drawn over newswidget with alpha 150 and corner radius 20. Its
            // padding of -8 makes the highlight 8 px smaller than the target on each side.
            builder.setTargetView(getActivity().findViewById(R.id.newswidget)).
                    // 与target对焦的fulling区域的id,当目标较大时(如头像+昵称)可以设置这个，这样可以完整的突出目标
                    setFullingViewId(R.id.newswidget).
                    // 光圈的透明度
                    setAlpha(150).
                    setHighTargetCorner(20).
                    // 与边界的间距
                    setHighTargetPadding(-8).
                    // 设置边界范围外点击事件拦截功能
                    setOverlayTarget(false).setOutsideTouchable(false);

            // 显示隐藏的监听
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    // Saving here as well as in the component's listener means any path that
                    // closes the guide keeps it from appearing again.
                    Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(), "msg", "1");
                }
            });

            SimpleComponent sm = new SimpleComponent();
            builder.addComponent(sm);
            // guide is captured by the listener below, so it must be assigned before that listener
            // is created.
            Guide guide = builder.createGuide();

            sm.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guide != null) {
                        guide.dismiss();
                    }
                    Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(), "msg", "1");
                }
            });

            guide.setShouldCheckLocInWindow(true);
            guide.show(getActivity());
        }
    }

    /**
     * Dispatches taps from the rows and buttons registered in initView. user_image has its own
     * anonymous listener and does not reach this method through that listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_image: // 用户信息
            {

            }
            break;
            case R.id.setup:
                Utils.start_Activity(getActivity(), SetUpActivity.class);
                break;
            case R.id.feedback: {
                Utils.start_Activity(getActivity(), FeedbackActivity.class);
            }
            break;
            case R.id.my_medical_record: {
                // Gate used for medical records, orders, family members and attention. When
                // UserUtils.needLogined returns false, or needQuasiRealname returns false, only
                // the function name is recorded in TmpIntentUtil. The target activity starts only
                // when both return true.
                if (!UserUtils.needLogined(getActivity())) {
                    // 跳转到登录界面
                    TmpIntentUtil.setFunctionName("我的病历");
                } else {
                    if (!UserUtils.needQuasiRealname(getActivity())) {
                        // 跳转到实名验证界面
                        TmpIntentUtil.setFunctionName("我的病历");
                    } else {
                        // 跳转
                        Utils.start_Activity(getActivity(), MedicalRecordActivity.class);
                    }
                }
            }
            break;
            case R.id.my_credit_bill: // 电子发票
                // The electronic invoice row and the collect button both only call
                // Utils.showTipInfoEmpty.
                Utils.showTipInfoEmpty();
                break;
            case R.id.my_order: {
                if (!UserUtils.needLogined(getActivity())) {
                    // 跳转到登录界面
                    TmpIntentUtil.setFunctionName("我的订单");
                } else {
                    if (!UserUtils.needQuasiRealname(getActivity())) {
                        // 跳转到实名验证界面
                        TmpIntentUtil.setFunctionName("我的订单");
                    } else {
                        Utils.start_Activity(getActivity(), MyOrderActivity.class);
                    }
                }
            }
            break;
            case R.id.share:
                // A new dialog is built on every tap instead of reusing the previous one.
                shareDialog = new ShareDialog(getActivity());
                shareDialog.show();
                break;
            case R.id.my_si:
                // The social security card screen opens without any login or real-name gate.
                Utils.start_Activity(getActivity(), SheBaoKaActivity.class);
                break;
            case R.id.menber: {
                // Same two-step gate as the medical record row, recording "家庭成员".
                if (!UserUtils.needLogined(getActivity())) {
                    TmpIntentUtil.setFunctionName("家庭成员");
                } else {
                    if (!UserUtils.needQuasiRealname(getActivity())) {
                        TmpIntentUtil.setFunctionName("家庭成员");
                    } else {
                        Utils.start_Activity(getActivity(), FamilyMemberActivity.class);
                    }
                }

            }
            break;
            case R.id.btn_attention: {
                if (!UserUtils.needLogined(getActivity())) {
                    // 跳转到登录界面
                    TmpIntentUtil.setFunctionName("我的关注");
                } else {
                    if (!UserUtils.needQuasiRealname(getActivity())) {
                        // 跳转到实名验证界面
                        TmpIntentUtil.setFunctionName("我的关注");
                    } else {
                        Utils.start_Activity(getActivity(), AttentionActivity.class);
                    }
                }
            }
            break;
            case R.id.btn_collect:
                Utils.showTipInfoEmpty();
                break;
            default:
                break;
        }
    }

    /**
     * logined and logout only pass the event to BasicMainFragment; the header is refreshed by
     * onResume through initView.
     */
    @Override
    public void logined() {
        super.logined();
    }

    @Override
    public void logout() {
        super.logout();
    }

    /**
     * These BasicMainFragment callbacks have no effect in this fragment.
     */
    @Override
    public void newmessage() {
    }


    @Override
    public void changeCity() {
    }

    @Override
    public void changeInsuredplace() {
    }


    @Override
    public void focusIn() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLogined() && isLogout()) {
        }
        // Rebuilds the header and listeners so that a login, logout or verification finished in
        // another activity shows up when this tab becomes visible again.
        initView();

        closePageflag();
    }

}
