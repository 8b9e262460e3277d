/*
 * Shows the logged-in user's current inpatient record at a chosen hospital and opens the deposit
 * payment page for it. onCreate binds views, fills in the patient name and age, then creates a
 * hospital picker for the "inhos" scene and asks it to load hospitals; this activity receives its
 * callbacks. Outside demo mode, firstLoad, changeHospital and pull-to-refresh all go through
 * loadHospitaRequest, which posts a queryInHos request and keeps the first returned record in
 * info. The content block is shown only when info is non-null, otherwise the empty view is shown,
 * and the pay button passes info and the hospital on.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.InHospitalInfo;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.HospitalDialog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 住院押金列表
 */

public class DepositActivity extends BasicActivity implements HospitalDialog.HospitalCallback, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Holds the selected hospital; its getHospital() is what loadHospitaRequest, onAfter and the
     * pay button read.
     */
    HospitalDialog hospitalDialog;
    TextView patientName;
    TextView age;
    private TextView hospital_name;
    private ProgressBar hospital_progressbar;
    private TextView zhuyuanid;
    private TextView patientname;
    private TextView cardid;
    private TextView ruyuankeshi;
    private TextView bedid;
    private Button payyajin;
    private ImageView btn_back;
    private TextView titletext;
    private LinearLayout ll_content;
    /**
     * Pull-to-refresh reruns the query for the selected hospital.
     */
    BGARefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        AppManager.getInstance().addActivity(this);
        // findView must run before initView, and the picker is created after both because its
        // callbacks write to these views.
        findView();
        initView();

        //初始化医院选择器
        hospitalDialog = new HospitalDialog(this, this);
        hospitalDialog.setScence("inhos");
        hospitalDialog.hospitalRequest();
    }

    public void findView() {
        patientName = (TextView) findViewById(R.id.patientName);
        age = (TextView) findViewById(R.id.age);
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        hospital_progressbar = (ProgressBar) findViewById(R.id.hospital_progressbar);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        zhuyuanid = (TextView) findViewById(R.id.zhuyuanid);
        patientname = (TextView) findViewById(R.id.patientname);
        cardid = (TextView) findViewById(R.id.cardid);
        ruyuankeshi = (TextView) findViewById(R.id.ruyuankeshi);
        bedid = (TextView) findViewById(R.id.bedid);
        payyajin = (Button) findViewById(R.id.payyajin);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh with no hospital selected only ends the refresh indicator.
        loadHospitaRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means no load-more step runs, so only pull-down refresh has an effect.
        return false;
    }

    public void initView() {

        titletext.setText("住院押金");

        User user = UserUtils.getUser(this);
        patientName.setText("" + user.getFamilyMember().getPatientName());
        // The age is derived by IDCardUtil from the family member's card id, not read from a
        // stored field.
        age.setText("" + IDCardUtil.getAge(user.getFamilyMember().getCardId()));

        hospital_name.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // The record block stays hidden until a query yields a record.
        ll_content.setVisibility(View.GONE);
        mRefreshLayout.setDelegate(this);
        Utils.setBGAViewHolder(this, mRefreshLayout, true, false);

        payyajin.setOnClickListener(this);

    }

    @Override
    public void onBefore(BaseRequest request) {
        // While a request runs, the hospital name is swapped for its spinner; firstLoad or onAfter
        // swaps them back.
        hospital_name.setVisibility(View.GONE);
        hospital_progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * 获取到默认值
     *
     * @param hospital
     */
    @Override
    public void firstLoad(Hospital hospital) {
        hospital_name.setVisibility(View.VISIBLE);
        hospital_progressbar.setVisibility(View.GONE);
        hospital_name.setText("" + hospital.getName());

        // Demo mode fills the block from InHospitalInfo.testData, with the card id taken from the
        // logged-in user, and stops the refresh and progress indicators itself because no request
        // runs.
        if (Constants.demoModel) {
            info = new InHospitalInfo();
            info.testData(this);
            zhuyuanid.setText(info.getInHosNo());
            patientname.setText(info.getPatientName());
            cardid.setText(UserUtils.getUser(this).getFamilyMember().getCardId());
            ruyuankeshi.setText(info.getDepartmentName());
            bedid.setText(info.getBedNo());
            ll_content.setVisibility(View.VISIBLE);
            findViewById(R.id.text_emptyview).setVisibility(View.GONE);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);

        } else {
            // Outside demo mode, the first hospital triggers a real query, whose callback updates
            // the block.
            loadHospitaRequest();
        }

    }

    @Override
    public void changeHospital(Hospital hospital) {
        // Picking another hospital reruns the query, which clears the old record before the new
        // one arrives.
        hospital_name.setText("" + hospital.getName());
        loadHospitaRequest();
    }

    @Override
    public void onFail(ResponseBean jsonBean) {
        // The tip is the server message followed by the error code in brackets, for example "no
        // record(101)".
        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Utils.showTipEmpty();
    }

    @Override
    public void onAfter(String s, Exception e) {
        // When the picker already has a hospital nothing is done here, since firstLoad or the
        // query callback updates the screen; otherwise the spinners stop and the block or the
        // empty view is shown from the current info.
        if (hospitalDialog != null && hospitalDialog.getHospital() != null) {
        } else {
            hospital_progressbar.setVisibility(View.GONE);
            hospital_name.setVisibility(View.VISIBLE);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (info != null) {
                zhuyuanid.setText(info.getInHosNo());
                patientname.setText(info.getPatientName());
                cardid.setText(UserUtils.getUser(this).getFamilyMember().getCardId());
                ruyuankeshi.setText(info.getDepartmentName());
                bedid.setText(info.getBedNo());
                ll_content.setVisibility(View.VISIBLE);
                findViewById(R.id.text_emptyview).setVisibility(View.GONE);
            } else {
                findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the first record from the last successful query. It is cleared when a new query
     * starts, so a hospital with no records shows the empty view.
     */
    InHospitalInfo info;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hospital_name:
                hospitalDialog.show();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.payyajin:
                // Nothing happens without a selected hospital; info may still be null when that
                // hospital returned no record, and it is passed as is.
                Hospital hospital = hospitalDialog.getHospital();
                if (hospital != null) {
                    Intent intent = new Intent(this, DepositPayActivity.class);
                    intent.putExtra("inHospitalInfo", info);
                    intent.putExtra("hospital", hospital);
                    Utils.start_Activity(this, intent);
                }

                break;


        }
    }


    public void loadHospitaRequest() {
        Hospital hospital = hospitalDialog.getHospital();
        if (hospital == null) {
            // No hospital means no request; ending the refresh keeps the layout from staying in
            // its refreshing state.
            Utils.endBGA(mRefreshLayout);
        } else {
            // Targets the "BeInHospital" service with action queryInHos, keyed by the user id, the
            // family member's card number and the hospital id.
            RequestParams requestParams = new RequestParams(this, "BeInHospital");
            User user = UserUtils.getUser(this);
            requestParams.put("action", "queryInHos");
            requestParams.put("userId", user.getUser().getUserId());
            requestParams.put("cardNo", user.getFamilyMember().getCardId());
            requestParams.put("hospitalId", hospital.getHospitalId());

            // Tagged with this activity, so OkGo can find or cancel the request by that tag.
            OkGo.post(RequestParams.getSubPlatformUrl())
                    .tag(this)
                    .params(requestParams.getParams())
                    .execute(new RequestCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            // Hiding the block here as well keeps the previous record off screen
                            // while the request runs.
                            info = null;
                            ll_content.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseBean jsonBean) {
                            super.onSuccess(jsonBean);
                            Gson gson = new Gson();
                            // Only the first record of the list is used. An empty list leaves info
                            // null.
                            List<InHospitalInfo> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<InHospitalInfo>>() {
                            }.getType());
                            if (objlist.size() > 0) {
                                info = objlist.get(0);
                            }
                        }

                        @Override
                        public void onFail(ResponseBean jsonBean) {
                            Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Utils.showTipEmpty();
                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            // Called after success, failure and error alike, so the indicators
                            // stop and the screen is redrawn from info in every case.
                            Utils.endBGA(mRefreshLayout);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            if (info != null) {
                                zhuyuanid.setText(info.getInHosNo());
                                patientname.setText(info.getPatientName());
                                // The card number shown comes from the logged-in user's family
                                // member, not from the returned record.
                                cardid.setText(UserUtils.getUser(DepositActivity.this).getFamilyMember().getCardId());
                                ruyuankeshi.setText(info.getDepartmentName());
                                bedid.setText(info.getBedNo());
                                ll_content.setVisibility(View.VISIBLE);
                                findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            }

                        }
                    });
        }
    }

}
