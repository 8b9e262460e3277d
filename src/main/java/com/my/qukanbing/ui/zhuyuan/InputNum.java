/*
 * Collects a hospital and an inpatient number, asks the server for the inpatient record, and opens
 * DetailActivity with the result. HospitalDialog loads the hospitals for the "inhos" scene and
 * reports back through the HospitalCallback methods, which switch between the progress bar and the
 * hospital name. Tapping the name opens the dialog. Tapping the next button runs
 * QueryToInHosRequest. When the query succeeds, the chosen hospital and the parsed record are
 * stored in ZhuyuanUtil, where the later payment screens read them.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.ClearEditTextView;
import com.my.qukanbing.view.dialog.HospitalDialog;

import okhttp3.Call;
import okhttp3.Response;

public class InputNum extends BasicActivity implements HospitalDialog.HospitalCallback, View.OnClickListener {

    TextView tv_next;
    ClearEditTextView input_text;
    TextView patientName;
    TextView age;
    HospitalDialog hospitalDialog;
    private TextView hospital_name;
    private ProgressBar hospital_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_zhuyuan_inputnum);
        getTitleBar().setTitle("输入住院号");
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.start_Activity(InputNum.this, DetailActivity.class);
            }
        });
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input_text = findViewById(R.id.input_text);
        input_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled while Utils.isNull holds for the trimmed text; trimming
                // first means input of only spaces is judged the same way as empty input.
                String cardNo = input_text.getText().toString().trim();
                if (Utils.isNull(cardNo)) {
                    tv_next.setEnabled(false);
                } else {
                    tv_next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        patientName = findViewById(R.id.patientName);
        age = findViewById(R.id.age);
        hospital_name = findViewById(R.id.hospital_name);
        hospital_progressbar = findViewById(R.id.hospital_progressbar);
        // This activity is both the context and the callback, and the scene is set before
        // hospitalRequest starts loading so the load runs with it.
        hospitalDialog = new HospitalDialog(this, this);
        hospitalDialog.setScence("inhos");
        hospitalDialog.hospitalRequest();

        // Requires a logged-in user with a family member; the age is worked out from that member's
        // ID card number.
        User user = UserUtils.getUser(this);
        patientName.setText("" + user.getFamilyMember().getPatientName());
        age.setText("" + IDCardUtil.getAge(user.getFamilyMember().getCardId()));

        hospital_name.setOnClickListener(this);
        // This listener replaces the one set at the start of onCreate, so tapping the button runs
        // the query through onClick instead of opening DetailActivity directly.
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
    }


    /**
     * While the hospital list loads, the progress bar takes the place of the hospital name.
     */
    @Override
    public void onBefore(BaseRequest request) {
        hospital_name.setVisibility(View.GONE);
        hospital_progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Called once loading gives a hospital; the progress bar is swapped back for the name, which
     * now shows that hospital.
     */
    @Override
    public void firstLoad(Hospital hos) {
        hospital_name.setVisibility(View.VISIBLE);
        hospital_progressbar.setVisibility(View.GONE);
        hospital_name.setText("" + hos.getName());
    }

    /**
     * Called when the user picks another hospital in the dialog; only the label text changes.
     */
    @Override
    public void changeHospital(Hospital hos) {
        hospital_name.setText("" + hos.getName());
    }

    @Override
    public void onFail(ResponseBean jsonBean) {
        // Server-side failures show the message followed by its error code in brackets, for
        // example "msg(1001)".
        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Utils.showTipEmpty();
    }

    @Override
    public void onAfter(String s, Exception e) {
        // If loading ends without a hospital chosen, the progress bar is removed and the name
        // is shown again so the dialog can still be opened.
        if (hospitalDialog == null || hospitalDialog.getHospital() == null) {
            hospital_progressbar.setVisibility(View.GONE);
            hospital_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hospital_name:
                hospitalDialog.show();
                break;
            case R.id.tv_next:
                QueryToInHosRequest();
                break;
        }
    }


    /**
     * Stops with a tip, without sending anything, if no hospital is chosen or the trimmed number
     * is empty; the hospital is checked first.
     */
    public void QueryToInHosRequest() {
        final Hospital hospital = hospitalDialog.getHospital();
        if (hospital == null) {
            Utils.showTip("请选择医院");
            return;
        }
        String inHosNo=input_text.getText().toString().trim();
        if (Utils.isNull(inHosNo)){
            Utils.showTip("住院号不能为空");
            return;
        }
        RequestParams params = new RequestParams(this, "QueryToInHos");
        UserUtils.getUser(this);
        params.put("hospitalId", hospital.getHospitalId());
        params.put("inHosNo", inHosNo);

        // Posts the query with the hospital id and inpatient number to the sub-platform URL,
        // tagging the request with this activity.
        OkGo.<String>post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("查询住院信息中");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // The record and hospital are stored before DetailActivity starts, because that
                // screen and PayActivity read them only from the singleton.
                Zhuyuan objlist = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<Zhuyuan>() {
                }.getType());
                ZhuyuanUtil.getInstance().setHospital(hospital);
                ZhuyuanUtil.getInstance().setZhuyuan(objlist);
                Intent intent = new Intent(InputNum.this, DetailActivity.class);
                // This screen is not finished, so going back from the detail screen returns here
                // with the entered number.
                Utils.start_Activity(InputNum.this, intent);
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
                // Runs after success and failure alike, so the loading dialog is always hidden.
                hideLoading();
            }
        });
    }


}
