/*
 * Lists a hospital's bookable departments sorted by initial, lets the user pick one to see its
 * doctors, and links to the hospital's detail page. The hospital id comes from the launching
 * intent and goes with each request from loadRoomRequest. Those requests are paged by pageNum and
 * pageSize, and their callbacks fill the adapter and the letter indicator. Choosing a department
 * also saves it locally and broadcasts so the main screen can update.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.Department;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.RoomAdapter;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.PinyinUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViewLetterIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择科室
 */
public class RoomActivity extends BasicActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener, View.OnClickListener {
    ListViewLetterIndicator indicator;
    ListView listview;
    /**
     * Page numbers start at 1; a refresh resets to 1 and a load-more increments before requesting.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Stays -1 when the intent has no "hospitalId" extra, and is then sent as -1.
     */
    int hospitalId = -1;
    RoomAdapter adapter = null;
    private ImageView mBtn_back;
    private TextView mTitletext;
    private RelativeLayout go_home_doctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        AppManager.getInstance().addActivity(this);
        hospitalId = getIntent().getIntExtra("hospitalId", -1);
        findView();
        initView();
        loadRoomRequest();
        MobclickAgent.onEvent(this, "guahao_list_room");
    }


    public void findView() {
        listview = (ListView) findViewById(R.id.select_room);
        indicator = (ListViewLetterIndicator) findViewById(R.id.indicator);
        mBtn_back = (ImageView) findViewById(R.id.btn_back);
        mTitletext = (TextView) findViewById(R.id.titletext);
        go_home_doctor = (RelativeLayout) findViewById(R.id.go_home_doctor);
    }

    public void initView() {
        mTitletext.setText("选择科室");
        adapter = new RoomAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        mBtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        go_home_doctor.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so each position maps straight to a Department in the adapter.
        Department department = (Department) parent.getAdapter().getItem(position);
        Intent intent = new Intent(RoomActivity.this, DoctorHomeActivity.class);
        // Both ids are forwarded so the doctor screen can query doctors of this hospital and
        // department.
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("departmentId", department.getDepartmentId());
        Utils.start_Activity(this, intent);
        /**保存科室信息*/
        HospitalLocal hospitalLocal = new HospitalLocal();
        hospitalLocal.setDepartmentId(department.getDepartmentId());
        hospitalLocal.setDepartmentName(department.getName());
        // Only the department id and name are stored in the saved HospitalLocal.
        UserUtils.saveDepartment(RoomActivity.this, hospitalLocal);

        /**
         * 通知主页更新医院信息
         */
        BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_HOSPITAL, null);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNum = 1;
        loadRoomRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, so the request asks for the next page.
        pageNum++;
        loadRoomRequest();
        return true;
    }

    public void loadRoomRequest() {
        RequestParams params = new RequestParams(this, "DepartmentListSearch");
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("hospitalId", hospitalId);
        params.put("gh", 1);// 查询挂号科室
        // Tagged with the activity so OkGo can cancel this screen's requests as a group.
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // Departments are ordered by the strings getHeadChar returns, ignoring case; e.g.
                // heads "e" and "N" put "e" first, since "E" comes before "N".
                Comparator<Department> comp = new Comparator<Department>() {
                    @Override
                    public int compare(Department object1, Department object2) {
                        String n1 = PinyinUtil.getHeadChar(object1.getName());
                        String n2 = PinyinUtil.getHeadChar(object2.getName());
                        return n1.compareToIgnoreCase(n2);
                    }
                };
                List<Department> objlist = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<Department>>() {
                }.getType());
                // Sorted before both setData calls, so the list and the letter indicator see the
                // same order.
                Collections.sort(objlist, comp);
                adapter.setData(objlist);
                indicator.setData(listview, objlist);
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
                // Runs after every outcome; the indicator and the empty text both follow whether
                // the adapter holds any rows.
                if (adapter.getCount() > 0) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (adapter.getCount() > 0) {
                    findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 查看医院详情
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only go_home_doctor uses this listener, since the back button has its own. So every
        // click here opens the hospital detail for the same hospitalId.
        Intent intent = new Intent(RoomActivity.this, HospitalDetailActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        Utils.start_Activity(this, intent);
    }
}
