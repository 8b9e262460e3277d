/*
 * Shows the waiting-queue entries (doctor, department, wait count, taken number) at a chosen
 * hospital for the logged-in user or for a family member picked from this screen. HospitalDialog
 * is created after the views, loads hospitals and calls back here. onBefore and onAfter drive the
 * header spinner, firstLoad supplies the first hospital and changeHospital a picked one, and both
 * start hospitalWaitNumRequest. That request sends the hospital id plus the card id of
 * familyMember if set, or else of the user's current member, and fills HospitalWaitNumAdapter.
 * Pull-to-refresh repeats it for the dialog's current hospital, and updateFootView shows an empty
 * view whenever no rows are present.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalWaitNum;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.SwitchFamilyMemberActivity;
import com.my.qukanbing.ui.godoctor.adapter.HospitalWaitNumAdapter;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.HospitalDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 候诊排队
 */
public class WaitingActivity extends BasicActivity implements HospitalDialog.HospitalCallback, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,AdapterView.OnItemClickListener {
    private ImageView btn_back;
    private TextView titletext;
    View headview;

    TextView patientName;
    private Button btn_switch_member;
    TextView age;
    private TextView hospital_name;
    private ProgressBar hospital_progressbar;
    ListView listView;
    private HospitalWaitNumAdapter adapter;
    private User user;
    /**
     * Null until a member comes back from SwitchFamilyMemberActivity; while null, the user's own
     * current family member supplies the name and card id.
     */
    private FamilyMember familyMember;
    HospitalDialog hospitalDialog;
    /**
     * Placeholder attached as a list footer only while the adapter has no rows.
     */
    View emptyview;
    BGARefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        findView();
        initView();
        // Created after initView because its callbacks write to header views bound there;
        // hospitalRequest starts the load that ends in firstLoad or onAfter.
        hospitalDialog = new HospitalDialog(this, this);
        hospitalDialog.setScence("waiting");
        hospitalDialog.hospitalRequest();
    }


    public void findView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        listView = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);

    }

    public void initView() {
        titletext.setText("候诊排队");
        btn_back.setOnClickListener(this);
        user = UserUtils.getUser(this);
        // Inflated with no parent and added as the list header, so patient info and the hospital
        // selector scroll with the queue; header views are not counted by adapter.getCount.
        headview = View.inflate(this, R.layout.item_hospitaltool, null);
        patientName = (TextView) headview.findViewById(R.id.patientName);

        btn_switch_member = (Button) headview.findViewById(R.id.btn_switch_member);
        btn_switch_member.setVisibility(View.VISIBLE);

        age = (TextView) headview.findViewById(R.id.age);

        hospital_name = (TextView) headview.findViewById(R.id.hospital_name);
        hospital_progressbar = (ProgressBar) headview.findViewById(R.id.hospital_progressbar);

        adapter = new HospitalWaitNumAdapter(this);

        patientName.setText(user.getFamilyMember().getPatientName() + "");
        btn_switch_member.setOnClickListener(this);
        age.setText(IDCardUtil.getAge(user.getFamilyMember().getCardId()) + "");
        hospital_name.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.addHeaderView(headview);
        mRefreshLayout.setDelegate(this);
        Utils.setBGAViewHolder(this,mRefreshLayout,true,false);
        listView.setOnItemClickListener(this);
        emptyview = View.inflate(this, R.layout.activity_emptyview, null);
    }

    @Override
    public void onBefore(BaseRequest request) {
        hospital_name.setVisibility(View.GONE);
        hospital_progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void firstLoad(Hospital hospital) {
        hospital_name.setVisibility(View.VISIBLE);
        hospital_progressbar.setVisibility(View.GONE);
        hospital_name.setText(hospital.getName() + "");
        // Demo mode adds the same sample object three times and repeats the cleanup the request's
        // onAfter would do; otherwise the queue is requested for the first hospital.
        if (Constants.demoModel) {
            List<HospitalWaitNum> datas = new ArrayList<HospitalWaitNum>();
            HospitalWaitNum hn = new HospitalWaitNum();
            hn.setDoctorName("王医生");
            hn.setDepartmentAddress("南宁市第一人民医院");
            hn.setDepartmentNum("儿科");
            hn.setWaitNum("3");
            hn.setTakeNo("01");
            datas.add(hn);
            datas.add(hn);
            datas.add(hn);
            adapter.updateListView(datas);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            updateFootView();
        } else {
            hospitalWaitNumRequest(hospital.getHospitalId());
        }
    }

    @Override
    public void changeHospital(Hospital hospital) {
        hospital_name.setText(hospital.getName() + "");
        // Clears old rows first so the previous hospital's queue is not shown while the new one
        // loads.
        adapter.clearDta();
        hospitalWaitNumRequest(hospital.getHospitalId());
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
    public void onAfter(String content, Exception e) {
        // When the dialog holds no hospital no queue request will run, so the spinner, refresh
        // state and empty footer are settled here instead of in the request's onAfter.
        if (hospitalDialog == null || hospitalDialog.getHospital() == null) {
            hospital_name.setVisibility(View.VISIBLE);
            hospital_progressbar.setVisibility(View.GONE);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            updateFootView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hospital_name:
                hospitalDialog.show();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_switch_member:
                Intent intent = new Intent(WaitingActivity.this, SwitchFamilyMemberActivity.class);
                // Passes the name currently shown so the switch screen can tell which member is
                // active.
                if (familyMember != null) {
                    intent.putExtra("familyMemberName", familyMember.getPatientName());

                } else {
                    intent.putExtra("familyMemberName", user.getFamilyMember().getPatientName());
                }
                Utils.startActivityForResult(this, intent, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode: a result of 1 carries the chosen FamilyMember,
        // and data must then be non-null.
        switch (resultCode) {
            case 1:
                familyMember  = (FamilyMember) data.getSerializableExtra("FamilyMember");
                if (familyMember != null) {
                    initData(familyMember);

                }
                break;
        }

    }

    /**
     * Refreshes the header for the new member and re-queries; with no hospital selected yet the
     * list is left cleared.
     */
    private void initData(FamilyMember familyMember) {
        patientName.setText(familyMember.getPatientName());
        age.setText(IDCardUtil.getAge(familyMember.getCardId()) + "");
        adapter.clearDta();
        Hospital hospital = hospitalDialog.getHospital();
        if (hospital != null) {
            hospitalWaitNumRequest(hospital.getHospitalId());
        }
    }

    private void hospitalWaitNumRequest(int id) {
        RequestParams params = new RequestParams(this, "HospitalWaitNum");
        User user = UserUtils.getUser(this);
        params.put("hospitalId", id);
        // The card id decides whose queue entries come back: a switched member's card id wins over
        // the user's own member.
        if (!Utils.isNull(familyMember)) {
            params.put("cardId", familyMember.getCardId());

        } else {
            params.put("cardId", user.getFamilyMember().getCardId());

        }

        OkGo.post(RequestParams.getSubPlatformUrl())//
                .tag(this)//
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        // Drops the empty footer while loading; onAfter re-adds it through
                        // updateFootView if the list is still empty.
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(emptyview);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        Gson gson = new Gson();
                        // responseItem is parsed as a JSON array into the adapter's row list.
                        List<HospitalWaitNum> datas = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<HospitalWaitNum>>() {
                        }.getType());
                        adapter.updateListView(datas);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String content, Exception e) {
                        Utils.endBGA(mRefreshLayout);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        updateFootView();
                    }
                });
    }





    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no hospital selected, the refresh is ended at once instead of sending a request.
        Hospital hospital=hospitalDialog.getHospital();
        if(hospital==null){
            Utils.endBGA(refreshLayout);
        }else{
            adapter.clearDta();
            hospitalWaitNumRequest(hospital.getHospitalId());
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return true;
    }

    public void updateFootView() {
        // Removing before adding keeps at most one empty footer: a count of 0 leaves one footer,
        // while a count of 3 leaves none.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(emptyview);
        }
        if (adapter.getCount() < 1) {
            listView.addFooterView(emptyview);
        }
    }

}
