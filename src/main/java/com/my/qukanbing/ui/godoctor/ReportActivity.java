/*
 * Shows the signed-in user's check reports for one hospital and a date range, with a list header
 * holding the patient, the hospital and the date filters. At startup HospitalDialog loads
 * hospitals, and its callbacks (onBefore, firstLoad, changeHospital, onFail, onError, onAfter)
 * update the header; firstLoad starts the first report load. Every reload goes through
 * hospitalWaitNumRequest: a search, a pull-to-refresh, a load-more, a hospital change or a patient
 * switch. That method reads the shared fields startTime, endTime, action and familyMember. Each
 * request's onAfter calls updateFootView, which keeps the empty-page footer in step with the
 * adapter.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.my.qukanbing.bean.CheckUseReport;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.SwitchFamilyMemberActivity;
import com.my.qukanbing.ui.godoctor.adapter.CheckUseReportAdapter;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.HospitalDialog;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的检查报告列表
 */
public class ReportActivity extends BasicActivity implements HospitalDialog.HospitalCallback, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener {

    TextView titletext;
    ListView listView;
    ImageView btn_back;
    /**
     * Holds the selected hospital. hospitalWaitNumRequest and the refresh handler read
     * getHospital() from it, and no report request is sent while that returns null.
     */
    HospitalDialog hospitalDialog;//医院选择信息
    BGARefreshLayout mRefreshLayout;
    TextView righttext;
    View headview;//顶部的筛选信息
    View emptyview;//空页面
    private TextView hospital_name;//当前选择的医院
    private ProgressBar hospital_progressbar;
    TextView patientName;//患者姓名
    private Button btn_switch_member;//切换就诊人
    TextView age;//年龄
    /**
     * 筛选信息
     */
    private LinearLayout mMore_l;
    private TextView mStartTime;
    private TextView mEndTime;
    private Button mSear;

    /**
     * The date range sent with each request. Only firstLoaadReport and the search button assign
     * it, so picking a date in a field does not change it until a search.
     */
    String startTime = "", endTime = "";
    /**
     * Read once in initView for the header and the switch-member fallback; hospitalWaitNumRequest
     * reads the user again on its own.
     */
    private User user;
    /**
     * 当前就诊人信息
     */
    private FamilyMember familyMember;

    /**
     * Created in initView. Every reload path clears or fills it, and updateFootView judges
     * emptiness by its count.
     */
    private CheckUseReportAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        findView();
        initView();
        hospitalDialog = new HospitalDialog(this, this);
        hospitalDialog.setScence("report");
        // The HospitalCallback methods below react to this load. Reports are fetched only after
        // firstLoad supplies a hospital.
        hospitalDialog.hospitalRequest();
        MobclickAgent.onEvent(this, "baogao_list_report");

    }

    public void findView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        righttext = (TextView) findViewById(R.id.righttext);
        listView = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);

        /**
         * 空页面
         */
        emptyview = View.inflate(this, R.layout.activity_reportempty, null);
    }

    public void initView() {
        titletext.setText("我的检查报告");
        btn_back.setOnClickListener(this);


        headview = View.inflate(this, R.layout.item_hospitaltoolreport, null);
        mMore_l = (LinearLayout) headview.findViewById(R.id.more_l);
        mStartTime = (TextView) headview.findViewById(R.id.startTime);
        mEndTime = (TextView) headview.findViewById(R.id.endTime);
        mSear = (Button) headview.findViewById(R.id.sear);
        /**
         *顶部就诊人信息
         */
        patientName = (TextView) headview.findViewById(R.id.patientName);
        btn_switch_member = (Button) headview.findViewById(R.id.btn_switch_member);
        btn_switch_member.setVisibility(View.VISIBLE);
        age = (TextView) headview.findViewById(R.id.age);
        //当前选择的医院
        hospital_name = (TextView) headview.findViewById(R.id.hospital_name);
        hospital_progressbar = (ProgressBar) headview.findViewById(R.id.hospital_progressbar);


        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mSear.setOnClickListener(this);

        /**
         * 显示就诊人信息
         */
        user = UserUtils.getUser(this);
        patientName.setText(user.getFamilyMember().getPatientName() + "");


        btn_switch_member.setOnClickListener(this);
        /**
         * 使用就诊人信息中的身份证号计算年龄
         */
        age.setText("" + IDCardUtil.getAge(user.getFamilyMember().getCardId()));


        hospital_name.setOnClickListener(this);

        adapter = new CheckUseReportAdapter(this);
        listView.setAdapter(adapter);
        // Because of this header, positions in onItemClick count it, and the wrapping adapter's
        // getItem gives null for the header. The instanceof check there filters that null out.
        listView.addHeaderView(headview);
        mRefreshLayout.setDelegate(this);
        Utils.setBGAViewHolder(this, mRefreshLayout, true, true);
        listView.setOnItemClickListener(this);
        // Prefills the fields with the same offsets firstLoaadReport uses, so the first load
        // matches the dates shown.
        mStartTime.setText(DateUtil.getYYMMDD(-180));
        mEndTime.setText(DateUtil.getYYMMDD(0));
        // The filter panel starts expanded, so the toggle starts with the collapse label; onClick
        // flips the panel and the label together.
        righttext.setText("收起");
        righttext.setVisibility(View.VISIBLE);
        righttext.setOnClickListener(this);
    }

    /**
     * 首次加载检查报告
     */
    public void firstLoaadReport() {
        //设置起始日期
        startTime = DateUtil.getYYMMDD(-180);
        //设置结束日期
        endTime = DateUtil.getYYMMDD(0);
        // The dates must be set before this call, because the request reads the fields, not the
        // text views.
        hospitalWaitNumRequest();
    }

    @Override
    public void onBefore(BaseRequest request) {
        // Swaps the hospital name for a spinner while the hospital list loads; firstLoad or the
        // else branch of onAfter swaps it back.
        hospital_name.setVisibility(View.GONE);
        hospital_progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void firstLoad(Hospital hospital) {
        hospital_name.setVisibility(View.VISIBLE);
        hospital_progressbar.setVisibility(View.GONE);

        hospital_name.setText("" + hospital.getName());
        // In demo mode the list gets three references to one hard-coded report. The loading state
        // and footer are then finished here, with no server call.
        if (Constants.demoModel) {
            List<CheckUseReport> datas = new ArrayList<CheckUseReport>();
            CheckUseReport rp = new CheckUseReport();
            rp.setCheckName("CT检查");
            rp.setReportDate("2017-05-02");
            rp.setContentpicsrc("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494317213245&di=907974349c98535474897fed84465970&imgtype=0&src=http%3A%2F%2Fc.hiphotos.baidu.com%2Fzhidao%2Fpic%2Fitem%2Fa8ec8a13632762d01de9d175a2ec08fa503dc621.jpg,https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1494307056&di=d7545a5be22b343a8828690bcf33a3b1&src=http://e.hiphotos.baidu.com/zhidao/pic/item/960a304e251f95caf504334dc9177f3e66095253.jpg");
            rp.setReportStatus(1);
            datas.add(rp);
            datas.add(rp);
            datas.add(rp);
            adapter.setData(datas);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            updateFootView();
        } else {
            /**
             * 首次加载检查报告
             */
            firstLoaadReport();
        }

    }

    @Override
    public void changeHospital(Hospital hospital) {
        hospital_name.setText("" + hospital.getName());

        // Clears before requesting, so the previous hospital's reports are not left on screen
        // while the new request runs.
        adapter.clearData();

        hospitalWaitNumRequest();

    }

    @Override
    public void onFail(ResponseBean jsonBean) {
        // Used when the hospital request fails. It shows the server message with the error code in
        // parentheses, e.g. message "x" with code 5 shows "x(5)".
        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Utils.showTipEmpty();
    }

    @Override
    public void onAfter(String s, Exception e) {
        // With no hospital, no report request runs, so this branch is the only place where the
        // refresh, the progress bar and the empty footer get settled.
        if (hospitalDialog != null && hospitalDialog.getHospital() != null) {
            //已有医院时由报告请求自身结束加载状态

        } else {
            hospital_progressbar.setVisibility(View.GONE);
            hospital_name.setVisibility(View.VISIBLE);
            Utils.endBGA(mRefreshLayout);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            updateFootView();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.hospital_name) {
            hospitalDialog.show();
        } else if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.startTime) {
            // Picking a date only fills the field; the search button is what copies it into
            // startTime or endTime.
            ComUtil.setdata(mStartTime, ReportActivity.this);

        } else if (i == R.id.endTime) {
            ComUtil.setdata(mEndTime, ReportActivity.this);

        } else if (i == R.id.sear) {
            // A search copies the field texts into startTime and endTime, so the request that
            // follows uses the dates on screen.
            startTime = mStartTime.getText().toString().trim();
            endTime = mEndTime.getText().toString().trim();
            // A search is a fresh reload for the chosen range: action is sent empty and the
            // adapter is cleared first, as on a pull-to-refresh.
            action = "";
            adapter.clearData();
            hospitalWaitNumRequest();

        } else if (i == R.id.righttext) {
            // The label decides the action: "时间" means the panel is hidden and should be shown,
            // while any other text hides it.
            String text = righttext.getText().toString().trim();
            if ("时间".equals(text)) {
                mMore_l.setVisibility(View.VISIBLE);
                righttext.setText("收起");
            } else {
                mMore_l.setVisibility(View.GONE);
                righttext.setText("时间");
            }
        } else if (i == R.id.btn_switch_member) {
            Intent intent = new Intent(ReportActivity.this, SwitchFamilyMemberActivity.class);
            // Sends the chosen patient's name, or the account's default member's name until a
            // patient has been chosen.
            if (familyMember != null) {
                intent.putExtra("familyMemberName", familyMember.getPatientName());
            } else {
                intent.putExtra("familyMemberName", user.getFamilyMember().getPatientName());
            }
            Utils.startActivityForResult(ReportActivity.this, intent, 1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. Result 1 carries the chosen member as the
        // Serializable extra "FamilyMember".
        switch (resultCode) {
            case 1:
                /**
                 * 切换就诊人
                 */
                familyMember = (FamilyMember) data.getSerializableExtra("FamilyMember");
                // Without that extra, the current patient and the list stay unchanged.
                if (familyMember != null) {
                    initData(familyMember);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 切换就诊人
     *
     * @param familyMember
     */
    private void initData(FamilyMember familyMember) {
        // familyMember is already assigned by onActivityResult, so the reload below sends the new
        // patient's cardId.
        patientName.setText(familyMember.getPatientName());
        age.setText("" + IDCardUtil.getAge(familyMember.getCardId()));
        adapter.clearData();
        hospitalWaitNumRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof CheckUseReport) {
            CheckUseReport item = (CheckUseReport) obj;
            // When the saved city id equals "450900", the report opens as a web page. Its address
            // is the sub-platform IP with the reportId and the URL-encoded name of the last loaded
            // hospital. Any other city gets ReportDetailActivity with the report object.
            if ("450900".equals(UserUtils.getCity(ReportActivity.this).getCityId())) {
                // currentHospital stays null until a report request succeeds; until then a tap on
                // a report here does nothing.
                if (currentHospital != null) {
                    Intent i = new Intent(ReportActivity.this, WebTbsActivity.class);
                    i.putExtra("hidetitle", false);
                    i.putExtra("url", RequestParams.getSubPlatformIp() + "wap/jump?cls=wisdomApp&target=MyReport&reportId=" + item.getReportId() + "&hospitalName=" + URLEncoder.encode(currentHospital.getName()));
                    Utils.start_Activity(this, i);
                }
            } else {
                Intent i = new Intent(ReportActivity.this, ReportDetailActivity.class);
                i.putExtra("CheckUseReport", item);
                startActivity(i);
            }
        }
    }

    //加载更多是  action=more
    String action = "";

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh reloads from the start, so action is sent empty and the old rows are cleared.
        action = "";
        adapter.clearData();
        // With no hospital yet, no request would run and no onAfter would end the refresh, so it
        // is ended here.
        if (hospitalDialog.getHospital() == null) {
            Utils.endBGA(mRefreshLayout);
            updateFootView();
            return;
        }
        hospitalWaitNumRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Marks the request as a continuation; action stays "more" until a refresh or a search
        // resets it.
        action = "more";
        hospitalWaitNumRequest();
        return false;
    }

    /**
     * Does nothing until the dialog has a hospital, so searches before hospitals load are silently
     * dropped; a refresh then ends at once.
     */
    private void hospitalWaitNumRequest() {
        // Kept final so that onSuccess records the hospital this request was sent for, even if the
        // dialog's choice changes before the reply.
        final Hospital hospital = hospitalDialog.getHospital();
        if (hospital != null) {
            RequestParams params = new RequestParams(this, "MyReport");
            User user = UserUtils.getUser(this);
            params.put("hospitalId", hospital.getHospitalId());// 医院ID
            params.put("startTime", startTime);// 开始时间
            params.put("endTime", endTime);// 截止时间

            params.put("action", action);// 重新加载传空，加载更多传more

            // A patient chosen through the switch screen takes priority; otherwise the account's
            // default member's card is used.
            if (familyMember != null) {
                params.put("cardId", familyMember.getCardId());
            } else {
                params.put("cardId", user.getFamilyMember().getCardId());
            }
            params.put("userId", user.getUser().getUserId());
            // The request is tagged with the activity, so OkGo can cancel it together with this
            // screen's other requests.
            OkGo.post(RequestParams.getSubPlatformUrl())
                    .tag(this)
                    .params(params.getParams()).execute(new RequestCallback(false) {
                @Override
                public void onBefore(BaseRequest request) {
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    // Hides the empty page while loading; updateFootView in onAfter decides
                    // whether it comes back.
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(emptyview);
                    }
                }

                @Override
                public void onSuccess(ResponseBean jsonBean) {
                    // Parses the response item as a JSON array of CheckUseReport.
                    final List<CheckUseReport> objlist = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<CheckUseReport>>() {
                    }.getType());

                    adapter.setData(objlist);
                    // Recorded only on success; onItemClick needs it to build the web report
                    // address.
                    currentHospital = hospital;


                }

                @Override
                public void onFail(ResponseBean jsonBean) {

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Utils.showTipEmpty();
                }

                @Override
                public void onAfter(String s, Exception e) {
                    // Runs after success, failure or error alike, so the refresh, the spinner and
                    // the footer are reset on every outcome.
                    Utils.endBGA(mRefreshLayout);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    updateFootView();
                }
            });
        }

    }

    /**
     * 判断底部页面的显示
     */
    public void updateFootView() {
        // Removing and then adding keeps at most one copy of emptyview. It is the only footer this
        // screen adds, so the count check stands for it.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(emptyview);
        }
        // The header is not counted, because getCount is asked of this screen's own adapter and
        // not of the wrapped list.
        if (adapter.getCount() < 1) {
            listView.addFooterView(emptyview);
        }
    }

    /**
     * The hospital of the last successful report request; null until one succeeds.
     */
    Hospital currentHospital;
}
